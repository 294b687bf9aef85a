package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.util.log.Log
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * App-wide entry point for making network requests.
 */
object NetworkManager {

    val initialUrl: HttpUrl = buildInitialUrl()

    private val TAG = NetworkManager::class.java.simpleName

    /**
     * Guarded by outgoingRequestsLock. The lock must be reentrant because cancel and
     * onCallCompleted call removeCall, which takes the same lock again.
     */
    private val outgoingRequests = ArrayList<Call<*>>()
    private val outgoingRequestsLock = ReentrantLock()

    /**
     * Enqueues a call in the Retrofit call queue and allows it to be accessed
     * by client for the purpose of cancellation.
     *
     * @param call
     * Message to enqueue.
     */
    fun <T> enqueue(untypedCall: Call<*>?, callback: Callback<T>) {
        // Requests keep their call as Call<*>; the callback fixes the response type.
        @Suppress("UNCHECKED_CAST")
        val call = untypedCall as Call<T>?
        // A null call is ignored, and the callback is never invoked.
        call?.run {
            outgoingRequestsLock.withLock {
                // A disallowed call is cancelled first. Only a DefaultCallback with
                // errorOnCancel() false gets CALL_NOT_ALLOWED. Any other callback falls through,
                // so the cancelled call is still enqueued.
                if (!isCallAllowed(call)) {
                    Log.d(TAG, "Following call is not allowed: ${call.request().url()}")
                    cancel()
                    if (callback is DefaultCallback && !callback.errorOnCancel()) {
                        val response = ErrorResponse()
                        response.errorId = "CALL_NOT_ALLOWED"
                        response.errorMessage = "CALL_NOT_ALLOWED"
                        callback.onError(response)
                        // Returns from enqueue itself. withLock releases the lock on the way out.
                        return
                    }
                }
                // Added before enqueue and under the lock, so a completion on another thread waits
                // for the lock and then finds the call in the list. A cancelled call is not added,
                // since its completion never removes it.
                if (!call.isCanceled) outgoingRequests.add(call)
                enqueue(WrappingCallback(callback))
                val currentQueueSize = outgoingRequests.size
                Log.d(TAG, "Enqueued Call $call (${currentQueueSize} in queue)")
            }
        }
    }

    /**
     * Cancels a call.
     *
     * @param call
     * Call to cancel.
     */
    fun cancel(call: Call<*>) {
        outgoingRequestsLock.withLock {
            // onCallCompleted skips cancelled calls, so removing the call here is what takes it
            // off the list.
            call.cancel()
            Log.d(TAG, "Canceled single Call $call")

            // Do not cancel all Calls here - simply remove call.
            // Calling "cancel" calls "onFailure", where we should not remove the list
            removeCall(call)
        }
    }

    /**
     * Cancels all Calls.
     */
    fun cancelAll() {
        outgoingRequestsLock.withLock {

            val currentQueueSize = outgoingRequests.size
            Log.d(TAG, "Canceling all Calls ($currentQueueSize in queue)")
            // Completions of these cancelled calls never touch the list, so the loop is not
            // disturbed. The whole list is cleared afterwards.
            for (call: Call<*> in outgoingRequests) {
                call.cancel()
                Log.d(TAG, "Canceled Call $call")
            }
            Log.d(TAG, "Clearing queue")
            outgoingRequests.clear()
        }
    }

    /**
     * Event listener for when a call is completed (e.g. callback has already been dispatched).
     * Note that it is the internal `WrappingCallback` that executes the event listener once the
     * request is done. Look for `NetworkManager.onCallCompleted(call)` below in `onResponse` and `onFailure`
     *
     * @param call The Call that completed.
     */
    private fun onCallCompleted(call: Call<*>) {
        outgoingRequestsLock.withLock {
            Log.d(TAG, "Call $call completed")
            // If the call was canceled, do not remove it from the list.
            if (call.isCanceled) {
                Log.d(TAG, "Call was canceled, so no need to remove it here")
            } else {
                Log.d(TAG, "It has not been canceled -> removing it from the queue")
                removeCall(call)
            }
        }
    }

    /**
     * Removes [Call] from the list of outgoing requests.
     *
     * @param call The Call to remove.
     */
    private fun removeCall(call: Call<*>) {
        outgoingRequestsLock.withLock {
            var currentQueueSize = outgoingRequests.size
            Log.d(TAG, "Remove requested for Call $call ($currentQueueSize in queue)")

            // Matches by identity, searching from the newest entry. At most one entry is removed.
            // A call that is not found is only logged.
            var i = outgoingRequests.size - 1
            while (i >= 0) {
                val itemCall: Call<*> = outgoingRequests[i]
                if (itemCall === call) {
                    outgoingRequests.removeAt(i)
                    currentQueueSize = outgoingRequests.size
                    Log.d(TAG, "Remove completed for Call $call ($currentQueueSize in queue)")
                    return
                }
                --i
            }
            currentQueueSize = outgoingRequests.size
            Log.d(TAG, "Could not find Call $call -> not removed ($currentQueueSize in queue)")
        }
    }

    // Calls aimed at the placeholder initial URL are not allowed
    private fun isCallAllowed(call: Call<*>): Boolean =
        call.request().url().host() != initialUrl.host()

    private fun buildInitialUrl() =
        HttpUrl.Builder()
            .scheme("https")
            .host("localhost")
            .build()

    /**
     * Updates the tracked list before the caller's callback runs. Cancelled calls are left for
     * cancel or cancelAll to remove.
     */
    private class WrappingCallback<T>(private val callback: Callback<T>) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            onCallCompleted(call)
            callback.onResponse(call, response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onCallCompleted(call)
            callback.onFailure(call, t)
        }
    }
}
