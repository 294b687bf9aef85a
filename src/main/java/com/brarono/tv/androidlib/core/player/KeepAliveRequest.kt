/*
 * Sends a keep-alive for a playback stream to the stream service, with the stream id as an
 * argument and its StreamStatus in the body. A failure budget in the companion object is shared by
 * every instance: a success refills it from GlobalSettingsManager, each error spends one, and the
 * failure listener is called only when the budget runs out or the stream is reported gone.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.player.Stream2KeepAliveRequest
import com.brarono.tv.androidlib.data.player.StreamStatus
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

class KeepAliveRequest : NetworkRequest<Any>() {

    private val TAG = javaClass.canonicalName ?: "KeepAliveRequest"

    private var mId: String? = null
    private var mStatus: StreamStatus? = null

    /**
     * Only the status goes into the body; an exception while building it is logged and yields
     * null.
     */
    private val body: Stream2KeepAliveRequest?
        get() = try {
            val request = Stream2KeepAliveRequest()
            request.status = mStatus
            request
        } catch (e: Exception) {
            Log.d(TAG, e.message)
            null
        }

    fun id(id: String): KeepAliveRequest {
        mId = id
        return this
    }

    fun status(status: StreamStatus): KeepAliveRequest {
        mStatus = status
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        Log.d(TAG, "KeepAliveRequest for stream $mId")

        call = ServiceSupplier.ssService.updateKeepAlive(mId, body)

        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                maxFailures = GlobalSettingsManager.maxKeepAliveErrors
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                Log.d(TAG, "KeepAliveRequest for stream " + mId + " failed: "
                    + error.httpStatusCode + " " + error.errorCode + " " + error.errorMessage)

                PlaybackHelper.logKeepAliveFailed(error)
                // Example: with a limit of 3, a success sets the count to 3 and the third error in
                // a row brings it to 0 and reports; before any success the count starts at 0, so
                // the first error reports.
                maxFailures -= 1

                if (0 >= maxFailures || (null != error.errorCode && error.errorCode.equals("SS_STREAM_GONE", ignoreCase = true)))
                    failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    companion object {
        // Remaining keep-alive failures tolerated before the failure listener is notified
        var maxFailures = 0
    }
}
