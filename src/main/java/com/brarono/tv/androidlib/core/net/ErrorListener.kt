package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.boot.DiscoverRequest
import com.brarono.tv.androidlib.core.net.retriers.AuthNetworkRetrier
import com.brarono.tv.androidlib.core.net.retriers.NetworkRetrier
import com.brarono.tv.androidlib.core.net.retriers.OfflineNetworkRetrier
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.util.log.Log

abstract class ErrorListener {

    private var request: NetworkRequest<*>? = null

    /**
     * List which signed NetworkRetriers will execute one by one
     * When some error occurred in network request it will iterate
     * through the list of retriers and execute them until one of them will return true in their .shouldRetry() method
     */
    private val retriers: List<NetworkRetrier> by lazy {
        listOf(
                AuthNetworkRetrier(),
                OfflineNetworkRetrier()
        )
    }

    var shouldRetry = true

    fun onErrorResponse(error: ErrorResponse) {
        val request = this.request

        // Retrying needs a request bound through setRequest and shouldRetry still true. Otherwise
        // the error goes straight to onError.
        if (request != null && shouldRetry) {
            try {
                // Retriers are checked in list order, so the auth retrier wins over the offline
                // retrier. The first one whose shouldRetry returns true owns the error from then
                // on.
                val retrier: NetworkRetrier = retriers.find { it.shouldRetry(request, error) } ?: run {
                    onError(error)
                    return
                }

                // If the retry fails, the original error is what gets reported.
                retrier.setRetryFailed { onError(error) }

                // Do not continue error handling logic. It will be handled by retriers next
                retrier.retry(request)
                return
            } catch (e: Exception) {
                // Any exception thrown while choosing or running a retrier falls back to reporting
                // the error directly.
                Log.d(TAG, e.toString())
                onError(error)
            }

            return
        }

        checkIsOffline(error)
        onError(error)
    }

    private fun checkIsOffline(error: ErrorResponse) {
        // The offline flag is set only from DiscoverRequest failures, and only on the path where
        // no retry was attempted.
        if (request !is DiscoverRequest) {
            return
        }

        DeviceUtil.isOffline = error.isNetworkError
    }

    internal fun setRequest(networkRequest: NetworkRequest<*>) {
        request = networkRequest
    }

    abstract fun onError(error: ErrorResponse)

    companion object {
        private const val TAG = "ErrorListener"

        fun provideEmpty(): ErrorListener =
                Empty()

        fun fromLambda(lambda: (ErrorResponse) -> Unit): ErrorListener =
                object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        lambda.invoke(error)
                    }
                }
    }

    private class Empty : ErrorListener() {

        override fun onError(error: ErrorResponse) {
            // Empty
        }
    }
}
