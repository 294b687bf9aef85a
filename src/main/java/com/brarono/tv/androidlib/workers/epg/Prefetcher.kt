/*
 * Prefetches TV schedules as a periodic WorkManager job. startWork resets ScheduleCache and checks
 * whether a run may start; if so it purges expired schedules from the persistent store, fetches
 * the channel list, splits it into blocks, and feeds the blocks one at a time to ScheduleLoader.
 * The loader is given both the persistent store and a fresh in-memory store. The shared isRunning
 * flag stops runs from overlapping, and finish is the only place in this class that clears it and
 * completes the work future. Tuning values are read from GlobalSettingsManager on every access, so
 * changed settings apply to the next use.
 */
package com.brarono.tv.androidlib.workers.epg

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.Random
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.JobIdentifier
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStoreFactory
import com.brarono.tv.androidlib.workers.epg.store.memory.SimpleMemoryScheduleStore
import com.brarono.tv.util.log.Log
import com.google.common.util.concurrent.ListenableFuture
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Prefetcher(context: Context, workerParams: WorkerParameters):
    ListenableWorker(context, workerParams)
{
    companion object {
        internal const val TAG = "Prefetcher"
        /**
         * This flag is process-wide and shared by every Prefetcher instance; it is set in
         * shouldPerformWork and cleared in finish.
         */
        private val isRunning = AtomicBoolean(false)
        private val prefetcherIntervalSeconds: Long
            get() = GlobalSettingsManager.epgPrefetcherIntervalSeconds
        private val prefetcherIntervalRandomSeconds: Long
            get() = GlobalSettingsManager.epgPrefetcherIntervalRandomSeconds
        private val pastDaysExpiration: Int
            get() = GlobalSettingsManager.epgPrefetcherPastDaysExpiration
        /**
         * The result is local midnight of today, moved back pastDaysExpiration days. For example,
         * at 15:42 on the 10th with a setting of 2, the result is 00:00 on the 8th.
         */
        val scheduleExpirationTime: Long
            get() {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = DateUtil.currentTimeMillis()
                calendar[Calendar.MILLISECOND] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar.add(Calendar.DAY_OF_MONTH, -pastDaysExpiration)
                return calendar.timeInMillis
            }
        
        /**
         * The period comes from Random.getRandomStartingFrom with the base and random settings.
         * With KEEP, a unique work already queued under the same tag is left unchanged, so a newly
         * drawn period only takes effect when no such work exists.
         */
        fun enqueueWorker(context: Context) {
            Log.e(TAG, "Enqueueing Prefetcher")
            val delaySeconds = Random.getRandomStartingFrom(prefetcherIntervalSeconds, prefetcherIntervalRandomSeconds)
            val tag = JobIdentifier.PREFETCHER.stringRepresentation
            val newPeriodicWork = PeriodicWorkRequest.Builder(Prefetcher::class.java, delaySeconds, TimeUnit.SECONDS)
                .addTag(TAG)
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, newPeriodicWork)
        }
    }

    private val storeFactory: ScheduleStoreFactory = ScheduleStoreFactory()
    /**
     * This store is pruned of expired schedules at the start of each run and is passed to the
     * loader.
     */
    internal val persistentStore: ScheduleStore = storeFactory.create(ScheduleStoreFactory.Type.PERSISTENT)
    private val loader: ScheduleLoader = ScheduleLoader(persistentStore, SimpleMemoryScheduleStore())
    private val scope: CoroutineScope = GlobalScope
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO

    private val blockSize: Int
        // number of channels per block
        get() = GlobalSettingsManager.epgPrefetcherChannelBlocks
    private val nrOfDays: Int
        get() = GlobalSettingsManager.epgPrefetcherFutureDays
    private val timeBetweenBlocks: Long
        get() = GlobalSettingsManager.epgPrefetcherBlockDelayMs

    override fun startWork(): ListenableFuture<Result> {
        // The completer is completed later, from the coroutine chain; the string returned by the
        // lambda only labels the future for debugging.
        return CallbackToFutureAdapter.getFuture{ completer : CallbackToFutureAdapter.Completer<Result> ->
            ScheduleCache.reset()

            // On this path isRunning keeps its value, because shouldPerformWork only sets it when
            // it returns true.
            if (!shouldPerformWork()) {
                completer.set(Result.success())
                Log.e(TAG, "Does not need to perform work now.")
                return@getFuture "Does not need to perform work now."
            }

            // Expired entries are removed before any channels are fetched, so the loading steps
            // run against an already pruned store.
            this.scope.launch {
                persistentStore.removeOld(scheduleExpirationTime)
                getChannelBlocks { blocks ->
                    loadBlocks(blocks) {
                        Log.e(TAG, "Finished")
                        finish(completer)
                    }
                }
            }
        }
    }

    /**
     * The cheap checks return before the flag is touched. getAndSet tests and claims the flag in
     * one atomic step, so of two concurrent workers only one gets past it.
     */
    private fun shouldPerformWork(): Boolean {
        if (nrOfDays < 1) {
            return false
        }
        if (DeviceUtil.isOffline) {
            return false
        }
        return !isRunning.getAndSet(true)
    }

    internal fun finish(completer: CallbackToFutureAdapter.Completer<Result>) {
        isRunning.set(false)

        completer.set(Result.success())
    }

    /**
     * Example: 25 channels with a blockSize of 10 give blocks of 10, 10 and 5, each covering
     * nrOfDays. chunked throws if blockSize is not positive.
     */
    internal fun getChannelBlocks(completion: (List<ChannelBlock>) -> Unit) {
        getChannels { channels ->
            val blocks = channels.chunked(this.blockSize).map { ChannelBlock.create(it, this.nrOfDays) }
            completion(blocks)
        }
    }

    /**
     * A null channel list or an error both yield an empty list, so the run still goes on with zero
     * blocks and reaches finish.
     */
    private fun getChannels(completion: (List<TVChannel>) -> Unit) {
        val filter = TVChannelManager.ChannelFilterConfiguration(true, false, Adult.ANY, null, null, false, TVChannelManager.ChannelFilterConfiguration.ChannelType.BOTH, false)
        TVChannelManager.retrieveAndGetChannels(
            filter,
            { channels -> completion(channels ?: emptyList()) },
            ErrorListener.fromLambda { completion(emptyList()) }
        )
    }

    /**
     * The list is copied so that runNextBlock can consume it without changing the caller's list.
     */
    internal fun loadBlocks(blocks: List<ChannelBlock>, completion: () -> Unit) {
        scope.launch(dispatcher) {
            Log.e(TAG, "Will need to process ${blocks.size} blocks")
            val remaining = blocks.toMutableList()
            runNextBlock(remaining) { completion() }
        }
    }

    /**
     * Blocks run in sequence because the next one starts only from the loader's callback, on a new
     * coroutine. An empty list calls completion at once.
     */
    internal suspend fun runNextBlock(blocks: MutableList<ChannelBlock>, completion: () -> Unit) {
        val block = blocks.removeFirstOrNull()
        if (block == null) {
            completion()
            return
        }
        Log.e(TAG, "Processing block with channels: ${block.channels.map { it.id }}")
        this.loader.load(block) {
            scope.launch(dispatcher) {
                Log.e(TAG, "Done processing block with channels: ${block.channels.map { it.id }}")
                // This check comes before the wait, so no delay is spent after the last block.
                if (blocks.isEmpty()) {
                    completion()
                } else {
                    waitBetweenBlocks()
                    runNextBlock(blocks, completion)
                }
            }
        }
    }

    internal suspend fun waitBetweenBlocks() {
        // A zero or negative setting turns the pause off.
        if (timeBetweenBlocks <= 0L) {
            return
        }
        Log.e(TAG, "Waiting to process next block")
        delay(timeBetweenBlocks)
        Log.e(TAG, "Done waiting")
    }

}
