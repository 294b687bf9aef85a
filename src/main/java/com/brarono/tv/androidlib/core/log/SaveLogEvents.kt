package com.brarono.tv.androidlib.core.log

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Checks if there are any log requests running, if not an attempt will be made to log the failed log requests and then log all cached events.
 */
private suspend fun LogManager.saveLogEvents() {
    // Reading the counter here keeps this call from sending while another log request is still
    // running.
    if (ongoingLogRequests != 0) {
        // If there are any ongoing log requests running then queue a delayed log work request instead so that the log requests not run in parallel
        queueDelayedLogWorkRequest()
        return
    }

    // Failed batches are retried before new events are collected.
    logFailedEvents()

    val currentEvents = currentEvents()
    // There will be no need to make a log request if there are currently no events to log
    if (currentEvents.isNotEmpty()) {
        cachedEventsLock.withLock {
            ongoingLogRequests++
        }

        LogRequest()
            .events(currentEvents)
            .onFailure(SaveLogEventsErrorListener())
            .onSuccess {
                // The counter is lowered under the same lock that raised it, and only then is
                // completion checked.
                scope.launch(dispatcher) {
                    cachedEventsLock.withLock {
                        ongoingLogRequests--
                    }

                    checkLogRequestsFinished()
                }
            }
            .execute()
    }
}
