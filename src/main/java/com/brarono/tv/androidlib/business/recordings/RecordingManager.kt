/*
 * Caches recording lists per device id, each entry holding the last response, its ETag and a
 * CacheTimeout. Every read and write of the map goes through runOnLock, so all access is
 * serialised on one lock. Success or error results are stored by the setters, and reads hand back
 * filtered copies. A device with no entry gets a list merged from every recording STB's cached
 * response. After a bootstrap update, each entry's timeouts are refreshed.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdate
import com.brarono.tv.androidlib.core.boot.bootstrap.BootstrapUpdateList
import com.brarono.tv.androidlib.core.recordings.RecordingsCache
import com.brarono.tv.androidlib.core.util.comparator.RecordingComparator
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.data.recording.SubscriptionList
import com.brarono.tv.androidlib.data.stb.STBManager
import java.util.concurrent.locks.ReentrantLock

@ExperimentalStdlibApi
object RecordingManager : BootstrapUpdate {
    private val cacheMap = hashMapOf<String, RecordingsCache>()
    private var lock = ReentrantLock()

    /**
     * Registering in BootstrapUpdateList when the object first initialises is how bootstrapUpdated
     * gets called.
     */
    init {
        BootstrapUpdateList.add(this)
    }

    fun clearCacheAll() { runOnLock { cacheMap.clear() } }
    fun clearCache (deviceId :String?) { if (deviceId == null) return; runOnLock { cacheMap.remove(deviceId) } }

    fun isCachedForDevice(deviceId :String?) : Boolean {
        if (deviceId == null) return false
        var result = false
        // Reads as not cached when there is no entry or the entry's timeout is not valid.
        runOnLock { result = cacheMap[deviceId]?.cacheTimeout?.isValid() ?: false }
        return result
    }

    fun getCachedEtag(deviceId :String?) : String? {
        if (deviceId == null) return null
        var result : String? = null
        runOnLock { result = cacheMap[deviceId]?.eTag }
        return result
    }

    /**
     * Results leave the block through captured vars, as in isCachedForDevice and getCachedEtag.
     */
    fun runOnLock(onCompletion: () -> Unit) {
        lock.lock()
        onCompletion()
        lock.unlock()
    }

    /**
     * Only called inside runOnLock. A new entry has its timeout initialised before it is stored.
     */
    private fun getOrCreateCacheItem(deviceId :String) : RecordingsCache {
        var result = cacheMap[deviceId]
        if (result == null) {
            result = RecordingsCache()
            result.cacheTimeout.init()
            cacheMap[deviceId] = result
        }
        return result
    }

    /**
     * Marks the timeout as failed, creating the entry if needed, and leaves any earlier
     * cachedResponse and eTag in place.
     */
    fun setCacheError(deviceId :String?) { if (deviceId == null) return; runOnLock { getOrCreateCacheItem(deviceId).cacheTimeout.updated(CacheTimeout.Kind.ERROR) } }
    fun setCacheSuccess(deviceId :String?, response : RecordingList, eTag :String?) { if (deviceId == null) return; runOnLock { getOrCreateCacheItem(deviceId).apply {
        // save response "as is" to cache
        cachedResponse = response
        this.eTag = eTag
        cacheTimeout.updated(CacheTimeout.Kind.SUCCESS)
    } } }

    /**
     * Three cases: a known id returns a filtered copy of its response; an entry with no response
     * yet returns null; a null or unknown id returns the merged list.
     */
    fun getCachedAndFilteredRecordingList(deviceId :String?) : RecordingList? {
        var result : RecordingList? = null
        var cached = false
        if (deviceId != null) runOnLock {
            // An entry that exists but has no response still counts as cached, which is why null
            // can be returned here instead of the merged list.
            cached = cacheMap.containsKey(deviceId)
            val devResult = cacheMap[deviceId]?.cachedResponse
            if (devResult != null) {
                // filter a copy so the cached list itself stays unfiltered
                devResult.copy(RecordingList().also { result = it })
                result!!.filterAdultIfNeeded()
            }
        }
        // If STBManager.allRecordingSTBs is null, the result is an empty list with empty
        // subscription lists.
        if (!cached) {
            result = RecordingList()
            result!!.recordings = arrayListOf()
            result!!.subscriptions = SubscriptionList()
            result!!.subscriptions?.programSubscriptions = arrayListOf()
            result!!.subscriptions?.seasonSubscriptions = arrayListOf()
            result!!.subscriptions?.seriesSubscriptions = arrayListOf()
            STBManager.allRecordingSTBs?.let { devices ->
                runOnLock {
                    // Each recording STB whose id has a cache entry adds its cached response; STBs
                    // without an id or entry are skipped.
                    for (d in devices) d.id?.let { if (cacheMap.containsKey(it)) {
                        cacheMap[it]?.cachedResponse?.let { cachedList -> result!!.add(cachedList) }
                    } }
                }
                (result!!.recordings as MutableList<Recording>).sortWith(RecordingComparator.RecordingRecentToPastPlannedEnd())
            }
        }
        return result
    }

    fun findCachedSubscription(recording :Recording?) : Subscription? {
        var result: Subscription? = null
        if (recording != null) {
            // A recording with no device reads the merged list, so the subscription is looked up
            // across all recording STBs.
            val list = getCachedAndFilteredRecordingList(recording.device)
            if (list != null) result = list.findSubscription(recording.programSubscription, recording.seasonSubscription, recording.seriesSubscription)
        }
        return result
    }

    override fun bootstrapUpdated() { runOnLock { for (item in cacheMap) item.value.cacheTimeout.updateTimeouts() }}
}
