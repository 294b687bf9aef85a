/*
 * Asks the stream service to delete a stream by id. On success the response, or an empty Any() if
 * there is none, goes to the success listener. On error the failure is logged, PlaybackHelper's
 * current stream is set to null, and the error is recorded under STOPSTREAM before the failure
 * listener is called.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

class StopStreamRequest : NetworkRequest<Any>() {

    private var mId: String? = null

    fun id(id: String): StopStreamRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        Log.d(TAG, "StopStreamRequest $mId")

        call = ServiceSupplier.ssService.deleteStream(mId)

        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                Log.d(TAG, "StopStreamRequest for $mId failed: " + error.httpStatusCode
                    + " " + error.errorCode + " " + error.errorMessage)
                // Only the error path sets the current stream to null here; the success path
                // leaves it unchanged.
                PlaybackHelper.setCurrentStream(null)
                PlaybackHelper.logError(Originator.STOPSTREAM, error)
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    companion object {
        private const val TAG = "StopStreamRequest"
    }
}
