/*
 * Builds and sends a request for one stream asset on a stream that already exists. Chained setters
 * store the resource id, type, quote, reserve flag and options. execute reads body once to build a
 * Stream2StartAsset, pairs it with the stream id and a device action filter, and enqueues the
 * call. Results go to successListener. Errors are logged to PlaybackHelper and then passed to
 * failureListener.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.Stream2StartAsset
import com.brarono.tv.androidlib.data.player.StreamAsset
import com.brarono.tv.androidlib.data.player.StreamOptions
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

/**
 * Stream asset request, gets one stream asset
 */
class StreamAssetRequest : NetworkRequest<StreamAsset>() {
    private var mId: String? = null
    private var mType: String? = null
    private var mQuote: String? = null
    private var mStreamId: String? = null
    private var mReserve = false
    private var mOptions = ArrayList<String>()

    fun streamId(streamId: String?): StreamAssetRequest {
        mStreamId = streamId
        return this
    }

    /**
     * The body is rebuilt on every read, so setters called after execute do not change a call that
     * is already made. Any exception while filling it is logged and yields null, and that null is
     * then sent as the body.
     */
    val body: Stream2StartAsset?
        get() {
            return try {
                val bodyObj = Stream2StartAsset()
                bodyObj.type = mType
                bodyObj.reserve = mReserve
                bodyObj.resource = mId
                bodyObj.quoteId = mQuote
                bodyObj.maxResolution = maxResolution
                bodyObj.options = mOptions
                Log.d(StreamRequest.TAG, "Body: $bodyObj")
                bodyObj
            } catch (e: Exception) {
                Log.d(StreamRequest.TAG, e.message)
                null
            }
        }

    fun reserve(reserve: Boolean): StreamAssetRequest {
        mReserve = reserve
        return this
    }

    /**
     * Each call adds the option again, so calling it twice puts the value in the list twice.
     * Unlike the other setters it returns nothing and cannot be chained.
     */
    fun resumeFromLive() {
        mOptions.add(StreamOptions.RESUME_FROM_LIVE.toString())
    }

    fun id(id: String?): StreamAssetRequest {
        mId = id
        return this
    }

    fun type(type: String?): StreamAssetRequest {
        mType = type
        return this
    }

    fun quote(quoteId: String?): StreamAssetRequest {
        mQuote = quoteId
        return this
    }

    /**
     * This is read again for each body, so it follows whatever maximum StreamResolutionType allows
     * at that moment.
     */
    private val maxResolution: String
        get() = StreamResolutionType.maxAllowedResolution

    override fun execute(): NetworkRequest<*> {
        super.execute()
        Log.d(TAG, "StreamAssetRequest " + mId + " on stream " + mStreamId)
        call = ServiceSupplier.ssService.streamAssetRequest(
            streamId = mStreamId,
            filter = ActionFilter().addDefaultForCurrentDevice(),
            body = body
        )
        NetworkManager.enqueue(call, object : DefaultCallback<StreamAsset>() {
            override fun onSuccess(response: StreamAsset?) {
                // Ads are filtered in place before the listener sees the asset. A null response
                // becomes an empty StreamAsset, so the listener always receives a non-null value.
                StreamAsset.filterOutAdsWithInvalidAction(response)
                successListener?.onSuccess(response ?: StreamAsset())
            }

            override fun onError(error: ErrorResponse) {
                Log.d(TAG, "StreamAssetRequest for " + mId + " on stream " + mStreamId + " failed: " + error.httpStatusCode + " " + error.errorCode + " " + error.errorMessage)
                PlaybackHelper.logError(Originator.STARTSTREAM, error)
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    companion object {
        private const val TAG = "StreamAssetRequest"
    }
}
