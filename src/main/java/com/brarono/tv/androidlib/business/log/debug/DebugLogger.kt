package com.brarono.tv.androidlib.business.log.debug

import android.util.Log
import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.log.debug.DebugLogRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.log.debug.ClientDebug
import com.brarono.tv.androidlib.data.log.debug.ClientDebugEventType
import com.brarono.tv.androidlib.data.log.debug.DebugLogLevel
import com.brarono.tv.util.log.ExternalLogger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends log messages to the remote debug logging API.
 * We batch up client events into packets.
 *
 * This class starts awaiting for a batch size to be reached.
 * Alternatively, it starts a timer of [DebugLoggerConfig.flushPeriodMillis] length.
 * Once either of these conditions is met (whichever comes first), we will flush the queue.
 *
 * Since we're accessing this data from multiple coroutines, we must make it thread-safe.
 */
class DebugLogger(config: DebugLoggerConfig) : ExternalLogger {
  companion object {
    internal const val TAG = "DebugLogger"
  }

  /**
   * The configuration this logger was created with.
   */
  internal var mConfig: DebugLoggerConfig = config

  /**
   * Keep track of state like the chosen logging level, if we're logging etc.
   * This one isn't thread safe.
   */
  internal var mCurrentLogLevel: Int = mConfig.defaultLevel.level

  /**
   * Keep track of state like the chosen logging level, if we're logging etc.
   * This one isn't thread safe.
   */
  internal var mCurrentlyEnabled: Boolean = mConfig.defaultEnabled

  /**
   * Keep track of state like the chosen logging level, if we're logging etc.
   * This one is a mutex used to ensure thread-safety for this.
   */
  internal var mCurrentStateLock: Mutex = Mutex()

  /**
   * An instance variable to keep the actual queue of messages to be sent.
   * This should be accessed through [addMessage], [flush]
   * which all ensure safe access with [mMessageQueueLock]
   */
  private var mMessageQueue = ArrayList<ClientDebugEventType>()

  /**
   * Lock to ensure thread safety of [mMessageQueue]
   */
  private val mMessageQueueLock: Mutex = Mutex()

  /**
   * A scope that we will be using to run co-routines in.
   */
  private val mScope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())

  /**
   * We'll send the number of messages waiting to be sent to this channel.
   * This will allow us to respond to flushes if we exceed the batch size.
   */
  private val mNumMessagesChannel: Channel<Int> = Channel()

  /**
   * Guards restarting and cancelling [mQueueSizeChangeJob] and [mFlushIntervalJob].
   */
  private var mJobMutex: Mutex = Mutex()
  private var mQueueSizeChangeJob: Job? = null
  private var mFlushIntervalJob: Job? = null

  /**
   * A job that is running if we have specified a custom log level to be used.
   *
   * If this is specified the new debug level will be used for a certain duration, and after that time has elapsed
   * it will revert back to the configured defaults.
   *
   * We want to make sure we only activate one temporary log level at a time, so this job is used
   * to figure out if there's already one running.
   */
  private var mTemporaryEnableJob: Job? = null

  init {
    Log.d(TAG, "Initialized with config $mConfig")

    // When logging is disabled by default the jobs are not started here; temporaryEnable starts
    // them later.
    if (mCurrentlyEnabled) {
      start()
    }
  }

  /**
   * Implementation of [ExternalLogger] interface.
   * When we want to log to the remote API.
   */
  override fun log(tag: String, message: String, level: Int) {
    // Timestamp and thread id are taken on the caller's thread before launching, so they describe
    // the logging call rather than the worker coroutine.
    val timestamp = System.currentTimeMillis()
    val threadName = Thread.currentThread().id.toString()
    mScope.launch {
      val debugLevel = DebugLogLevel.Companion.fromInternalLogLevel(level)
      mCurrentStateLock.withLock {
        // Only messages whose level number is at or below the current level are kept.
        if (mCurrentlyEnabled && debugLevel.level <= mCurrentLogLevel) {
          val message = ClientDebugEventType(
              DateUtil.formatYearMonthDayHourMinuteSecond.format(timestamp),
              message,
              debugLevel,
              threadName,
              tag
          )
          addMessage(message)
        }
      }
    }
  }

  /**
   * Specify a temporary log level override.
   * If this specifies a level that is not the standard level, that level will be used for [durationMillis] length,
   * and after that period state will be reverted to what was specified in config
   */
  fun temporaryEnable(logLevel: DebugLogLevel, durationMillis: Int) {
    // Cancelling the previous override also skips its revert step, so the newest call alone
    // decides when defaults return.
    mTemporaryEnableJob?.cancel()
    mTemporaryEnableJob = mScope.launch {
      Log.d(TAG, "Setting loglevel to $logLevel for ${durationMillis}ms")

      // A duration of zero or less skips the override and only resets state to the configured
      // defaults.
      if (durationMillis > 0) {
        mCurrentStateLock.withLock {
          mCurrentLogLevel = logLevel.level
          mCurrentlyEnabled = true
        }
        // Needed when the config has logging disabled, since init did not start the jobs then.
        start()
        delay(durationMillis.toLong())
      }

      mCurrentStateLock.withLock {
        mCurrentLogLevel = mConfig.defaultLevel.level
        mCurrentlyEnabled = mConfig.defaultEnabled
        Log.d(TAG, "Reverting to defaults: level $mCurrentLogLevel, enabled: $mCurrentlyEnabled")
        if (!mCurrentlyEnabled) {
          // Sends everything pending, including incomplete batches, before the jobs stop. The
          // interval is not restarted because the jobs are about to be cancelled.
          flush(true, false)
          mJobMutex.withLock {
            mQueueSizeChangeJob?.cancel()
            mFlushIntervalJob?.cancel()
          }
        }
      }
    }
  }

  /**
   * This can be run from any thread, it launches a coroutine and
   * starts the automatic sending intervals.
   */
  internal fun start() {
    mScope.launch {
      restartQueueSizeChangeJob()
      restartFlushIntervalJob()
    }
  }

  private suspend fun restartQueueSizeChangeJob() {
    mJobMutex.withLock {
      mQueueSizeChangeJob?.cancel()
      // The old job is cancelled before a new one is launched, so only one coroutine receives from
      // mNumMessagesChannel.
      mQueueSizeChangeJob = mScope.launch { onQueueSizeChangeTask() }
    }
  }

  private suspend fun restartFlushIntervalJob() {
    mJobMutex.withLock {
      mFlushIntervalJob?.cancel()
      // Cancelling first keeps a single interval timer even when flush is triggered by both size
      // and time.
      mFlushIntervalJob = mScope.launch {
        flushWithInterval()
      }
    }
  }

  /**
   * This can be run from any thread, it launches a coroutine and
   * stops all jobs
   */
  internal fun stop() {
    mScope.launch {
      mJobMutex.lock()
      mQueueSizeChangeJob?.cancel()
      mFlushIntervalJob?.cancel()
      mJobMutex.unlock()
    }
  }

  /**
   * Call this to add a message to the message queue.
   * The message will be added, then the new queue size is reported on [mNumMessagesChannel].
   */
  internal suspend fun addMessage(message: ClientDebugEventType) = mMessageQueueLock.withLock {
    Log.d(TAG, "Adding message")
    mMessageQueue.add(message)

    // The channel is created with no buffer, so this send waits, still holding the queue lock,
    // until onQueueSizeChangeTask receives the size.
    mNumMessagesChannel.send(mMessageQueue.size)
  }

  /**
   * Waits for queue size updates on [mNumMessagesChannel].
   * Trims the queue when it exceeds the maximum size and flushes once a complete batch is waiting.
   */
  internal suspend fun onQueueSizeChangeTask() {
    while (true) {
      var numRemainingMessages = mNumMessagesChannel.receive()

      // If the queue exceeds the maximum size, delete old items to clean up.
      if (numRemainingMessages > mConfig.maxQueueSize) {
        Log.d(TAG, "Need to clean up backlog")
        mMessageQueueLock.withLock {
          vacuum()
          // Re-read under the lock, because the received count can already be out of date.
          numRemainingMessages = mMessageQueue.size
        }
      }

      // With batchSize 10 the tenth queued message triggers sending one full batch.
      if (numRemainingMessages >= mConfig.batchSize) {
        Log.d(TAG, "Batch size reached -> send")
        // restartInterval defaults to true, so a size-triggered flush also resets the interval
        // timer.
        flush(false)
      }
    }
  }

  /**
   * When [DebugLoggerConfig.flushPeriodMillis] passes, a batch of logs will be sent.
   * This task will wait for that interval to pass, then call [flush]
   */
  internal suspend fun flushWithInterval() {
    val interval = mConfig.flushPeriodMillis
    Log.d(TAG, "Waiting $interval before sending next batch")
    delay(interval.toLong())
    Log.d(TAG, "${interval}ms have passed -> sending batch")

    // This job runs only once; flush(true) relaunches it through restartFlushIntervalJob, which is
    // what makes the flush periodic.
    flush(true)
  }

  /**
   * Call this to clean the storage queue of old messages that exceed the limit set in the config.
   */
  private fun vacuum() {
    if (mMessageQueue.isNotEmpty() && mMessageQueue.size > mConfig.maxQueueSize) {
      val numMessagesToDelete = mMessageQueue.size - mConfig.maxQueueSize
      // Drops the oldest messages from the front. Example: maxQueueSize 100 and 105 queued removes
      // the first 5.
      mMessageQueue.subList(0, numMessagesToDelete).clear()
    }
  }

  /**
   * First, break the messages into batches of batchSize.
   * Keep anything that is smaller than batchSize in the queue
   * If there's nothing left to be sent, return early.
   *
   * If we want to send incomplete batches, empty our internal state and start sending
   * queued up messages.
   *
   * If we're not flushing incomplete batches, just remove as many messages as we're going to send from our
   * internal state.
   *
   * @param forceIncompleteBatches Set this to true if you want to send incomplete batches
   * as well. If this is false, we'll only send further batches if they reach [DebugLoggerConfig.batchSize] elements
   * This is useful when we want to flush due to an elapsed interval.
   *
   * @param restartInterval Set this to true if you want to restart the flush interval when you call this.
   * It sometimes makes sense to do this when you've called this method due to exceeding batch size.
   * In that case we'll otherwise have to wait another [DebugLoggerConfig.flushPeriodMillis]
   * If you set this to true we'll restart timing right away.
   */
  internal suspend fun flush(forceIncompleteBatches: Boolean = false, restartInterval: Boolean = true) = mScope.launch {
    var batches: List<List<ClientDebugEventType>>? = null
    mMessageQueueLock.withLock {
      // Split messages into chunks of batchSize.
      var batched = mMessageQueue.chunked(mConfig.batchSize)

      // If batched is an empty list, there are no messages waiting to be sent. Return early
      if (batched.isEmpty()) return@withLock

      // If we're only sending batches when they reach the proper size, we'll now need to remove the incomplete batch
      // from our messagequeue, which contains the rest of the messages that weren't batched.
      val sizeOfLastBatch = batched.last().size
      // Example with batchSize 10 and 23 queued: chunks are 10, 10 and 3. Unforced, the first 20
      // are removed and sent and the last 3 stay queued; forced, all 23 are sent. A full last
      // chunk always takes the else branch.
      if (sizeOfLastBatch < mConfig.batchSize && !forceIncompleteBatches) {
        // Since we want to keep these messages around that don't make up a complete batch, remove them from
        // messagequeue's internal list.
        mMessageQueue.subList(0, mMessageQueue.size - sizeOfLastBatch).clear()

        // Also drop the incomplete last batch from the batch list, since we want to keep it around.
        batched = batched.dropLast(1)
      } else {
        // We're going to send absolutely everything, so just clear the entire queue
        mMessageQueue.clear()
      }

      // Reached when only an incomplete batch existed, e.g. 3 of 10 unforced: nothing is sent and
      // those 3 stay queued.
      if (batched.isEmpty()) return@withLock

      batches = batched
    }

    // Sending happens outside the queue lock, so new messages can be added while requests are in
    // flight.
    batches?.let { sendBatches(it) }
  }.let {
    // The launched send is not awaited, so the interval restarts right away rather than after the
    // network calls finish.
    if (restartInterval) {
      restartFlushIntervalJob()
    }
  }

  /**
   * Runs on the IO dispatcher; batches are sent one after another, each waiting for its request to
   * finish.
   */
  private suspend fun sendBatches(batches: List<List<ClientDebugEventType>>) = withContext(Dispatchers.IO) {
    batches.forEach { batch ->
      if (batch.isNotEmpty()) {
        // Get network information, so we can send IP address along with the logging.
        val nwInfo = ApplicationContextProvider.context?.let { NetworkInformation.getNetworkInformation(it) }

        val clientDebug = ClientDebug(
            lines = batch.toList(),
            device = UserPreferences.deviceId,
            model = DeviceProperties.model,
            serial = DeviceProperties.serial,
            ip = nwInfo?.ipAddress?.joinToString()
        )

        Log.d(TAG, "Sending debug logging batch with ${batch.size} items")

        // Suspends until one of the two callbacks fires. A failed batch is only logged; its events
        // were already removed from the queue.
        val result = suspendCoroutine<ErrorResponse?> { cont ->
          DebugLogRequest()
              .clientDebug(clientDebug)
              .onSuccess(object : ResponseListener<Any> {
                override fun onSuccess(response: Any?) {
                  cont.resume(null)
                }
              })
              .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                  cont.resume(error)
                }
              })
              .execute()
        }
        result?.let {
          Log.w(TAG, "Sending debug logging batch failed with error ${it.httpStatusCode} ${it.errorCode} ${it.errorMessage}")
        } ?: Log.d(TAG, "Sending debug logging batch succeeded")
      }
    }
  }
}
