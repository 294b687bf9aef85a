/*
 * Contract for retriers: shouldRetry decides from a request and its error, retry acts on it, and
 * setRetryFailed stores a callback that subclasses run when retrying fails.
 */
package com.brarono.tv.androidlib.core.net.retriers

import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse

abstract class NetworkRetrier {

    protected var retryFailedCallback: (() -> Unit)? = null

    fun setRetryFailed(callback: () -> Unit) {
        retryFailedCallback = callback
    }

    abstract fun shouldRetry(request: NetworkRequest<*>, error: ErrorResponse): Boolean

    abstract fun retry(request: NetworkRequest<*>)

}
