/*
 * Fetches schedules for every channel and day in a ChannelBlock as one bundled batch. Each
 * response is collected in the memory store, and once the whole bundle finishes, everything in
 * memory is copied into the persistent store. An AtomicBoolean prevents overlapping loads: a
 * second call made while one is running just invokes its completion at once. A memory store that
 * is a MemoryScheduleStore is reset before each load.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.business.epg.ScheduleRequest
import com.brarono.tv.androidlib.business.epg.ScheduleTimeRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.memory.MemoryScheduleStore
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class ScheduleLoader(
    private val persistentStore: ScheduleStore,
    private val memoryStore: ScheduleStore) {

    private val isRunning = AtomicBoolean(false)

    fun load(block: ChannelBlock, completion: () -> Unit) {
        // getAndSet returns the previous flag, so only the caller that flips it from false to true
        // goes on to load.
        if (isRunning.getAndSet(true)) {
            completion()
            return
        }

        (memoryStore as? MemoryScheduleStore)?.reset()
        requestSchedules(block) {
            isRunning.set(false)
            completion()
        }
    }

    private fun requestSchedules(block: ChannelBlock, completion: () -> Unit) {
        // Two channels and three dates give six requests, one for each channel and day pair.
        val allRequests = block.channels.map { channel ->
            buildRequests(channel, block.dates)
        }.flatten()
        val bundledRequestExecutor = BundledRequestExecutor().apply {
            for (request in allRequests) {
                add(request)
            }
            set {
                saveToPersistentStore()
                completion()
            }
            execute()
        }
    }

    private fun buildRequests(channel: TVChannel, days: List<Date>): List<ScheduleTimeRequest> {
        return days.map { date ->
            val request = ScheduleRequest()
                .date(date.time)
                .channel(channel)
                .ignoreCache(true)

            // The window bounds are read before sending and captured by the listener; if either is
            // null, the response is dropped.
            val from = request.mFrom
            val until = request.mUntil

            request.responseListener { response ->
                val result = createResult(channel, from, until, response) ?: return@responseListener
                save(result)
            }
            request
        }
    }

    private fun createResult(channel: TVChannel, from: Long?, until: Long?, response: TVScheduleResponse?): ScheduleResult? {
        return if ((response != null) && (from != null) && (until != null)) {
            ScheduleResult(channel.id, from, until, response)
        } else { null }
    }

    private fun save(result: ScheduleResult) {
        memoryStore.save(result)
    }

    private fun saveToPersistentStore() {
        persistentStore.save(memoryStore.getAllBlocking().toList())
    }
}
