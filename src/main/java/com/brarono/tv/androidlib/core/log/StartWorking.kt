/*
 * Queues delayed log work only when no log request is running and none is already queued.
 */
package com.brarono.tv.androidlib.core.log

private suspend fun LogManager.startWorking() {
    if (ongoingLogRequests == 0 && queuedLogWorkRequest == null) {
        queueDelayedLogWorkRequest()
    }
}
