/*
 * Starts a reserved stream on the stream service by committing a quote for a stream and manifest.
 * The stream and manifest ids are passed as call arguments, and only the quote id goes into the
 * Stream2AssetCommitRequest body; all three are set by chained setters before execute(). Errors
 * are logged through PlaybackHelper under STARTSTREAM before the failure listener is told.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.Stream2AssetCommitRequest
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

class StartReservedStreamRequest : NetworkRequest<Any>() {

    private var mStreamId: String? = null
    private var mManifestId: String? = null
    private var mQuoteId: String? = null

    /**
     * Public and rebuilt on each read, so it reflects the latest quoteId(); the quote id is null
     * if quoteId() was never called.
     */
    val body: Stream2AssetCommitRequest
        get() {
            val request = Stream2AssetCommitRequest()
            request.quoteId = mQuoteId
            return request
        }

    fun streamId(id: String?): StartReservedStreamRequest {
        mStreamId = id
        return this
    }

    fun manifestId(id: String?): StartReservedStreamRequest {
        mManifestId = id
        return this
    }

    fun quoteId(quoteId: String): StartReservedStreamRequest {
        mQuoteId = quoteId
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        Log.d(TAG, "StartReservedStreamRequest $mStreamId")

        call = ServiceSupplier.ssService.startReservedStream(mStreamId, mManifestId, body)

        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                // Logging comes first, so the error is recorded even if the failure listener
                // throws.
                PlaybackHelper.logError(Originator.STARTSTREAM, error)
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    companion object {
        private val TAG = "StreamRequest"
    }
}
