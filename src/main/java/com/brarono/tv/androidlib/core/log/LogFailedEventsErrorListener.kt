/*
 * On a failed log request, lowers the in-flight request count, then has LogManager check whether
 * all requests have finished.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class LogFailedEventsErrorListener : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        LogManager.scope.launch(LogManager.dispatcher) {
            // This lock guards the count that AddEventAction reads to choose between storing and
            // caching.
            LogManager.cachedEventsLock.withLock {
                LogManager.ongoingLogRequests -= 1
            }
            LogManager.checkLogRequestsFinished()
        }
    }
}
