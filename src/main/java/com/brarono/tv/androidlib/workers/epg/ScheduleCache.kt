/*
 * Caches EPG schedule responses per channel and time window in two tiers: saves go to both the
 * memory and the persistent store, while reads try memory first and fall back to the persistent
 * store, copying any hit back into memory. Window bounds are rounded down to whole minutes on both
 * save and lookup so that the keys match. Lookups run on the IO dispatcher, and the caller
 * suspends until the result arrives. reset refreshes the expiry cutoff from Prefetcher.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStoreFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ScheduleCache {

    private val scope = GlobalScope

    // Run on IO dispatcher for disk and network access jobs, etc
    private val dispatcher = Dispatchers.IO

    // The store for cached schedules (EPG)
    private val storeFactory = ScheduleStoreFactory()
    private val memoryStore = storeFactory.create(ScheduleStoreFactory.Type.MEMORY)
    private val persistentStore = storeFactory.create(ScheduleStoreFactory.Type.PERSISTENT)

    // Schedules ending at or before this time are not cached
    private var scheduleExpirationTime = Prefetcher.scheduleExpirationTime

    fun save(channelId: String, from: Long, until: Long, response: TVScheduleResponse?) {
        // Never save programs that are already expired
        if (until <= scheduleExpirationTime) return

        // A null response is dropped without touching either store.
        response?.let {
            val result = ScheduleResult(
                channelId,
                from.minuteRounded(),
                until.minuteRounded(),
                response
            )
            memoryStore.save(result)
            persistentStore.save(result)
        }
    }

    suspend fun get(channelId: String, from: Long, until: Long) = launchDeferred {
        getResponse(channelId, from.minuteRounded(), until.minuteRounded())
    }

    fun reset() {
        scheduleExpirationTime = Prefetcher.scheduleExpirationTime
    }

    /** Helpers **/

    private suspend fun <T> launchDeferred(method: () -> T?) : T? {
        val deferred = CompletableDeferred<T?>()
        // Runs method on the IO dispatcher in GlobalScope and suspends the caller until the
        // launched job completes the deferred.
        scope.launch(dispatcher) {
            deferred.complete(method())
        }
        return deferred.await()
    }

    internal fun getResponse(channelId: String, from: Long, until: Long): TVScheduleResponse? {
        var result = memoryStore.getBlocking(channelId, from, until)
        if (result == null) {
            // Load from the database if the memory cache doesn't have it
            result = persistentStore.getBlocking(channelId, from, until)
            if (result == null) {
                return null
            } else {
                memoryStore.save(result)
            }
        }
        return result.response
    }

    internal fun Long.minuteRounded(): Long {
        // Integer division truncates to the minute, so 125000 ms becomes 120000 ms.
        return (this / (1000 * 60)) * (1000 * 60)
    }
}
