/*
 * Creates a recording subscription: chained setters fill one Subscription body, whose buffers
 * start at 0 with delete protection off, and execute() validates it, builds a device-scoped URL
 * and enqueues the call. On success the device's recording cache is cleared and a
 * RecordingsChanged ADD event is posted before the caller's success listener runs; errors go
 * straight to the failure listener.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.RecordingChangedType
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class CreateSubscriptionRequest : NetworkRequest<Any>() {

    /**
     * Single body object shared by the setters, URL building and the success callback, which reads
     * its device.
     */
    private val mSubscription = Subscription()

    init {
        mSubscription.beginBuffer = 0
        mSubscription.endBuffer = 0
        mSubscription.deleteProtected = false
    }

    fun beginBuffer(beginBuffer: Int): CreateSubscriptionRequest {
        mSubscription.beginBuffer = beginBuffer
        return this
    }

    fun endBuffer(endBuffer: Int): CreateSubscriptionRequest {
        mSubscription.endBuffer = endBuffer
        return this
    }

    fun deleteProtected(deleteProtected: Boolean): CreateSubscriptionRequest {
        mSubscription.deleteProtected = deleteProtected
        return this
    }

    fun device(device: String?): CreateSubscriptionRequest {
        mSubscription.device = device
        return this
    }

    fun channel(channel: String?): CreateSubscriptionRequest {
        mSubscription.channel = channel
        return this
    }

    fun series(series: String?): CreateSubscriptionRequest {
        mSubscription.series = series
        return this
    }

    fun season(season: String?): CreateSubscriptionRequest {
        mSubscription.season = season
        return this
    }

    fun program(program: String?): CreateSubscriptionRequest {
        mSubscription.program = program
        return this
    }

    /**
     * The base execute() runs before validation, so it happens even when this returns null for a
     * missing device, target or channel.
     */
    override fun execute(): NetworkRequest<*>? {
        super.execute()
        if (mSubscription.device == null) {
            return null
        }

        var url = LibrarySettings.baseUrl + "/recording/v1/device/" + mSubscription.device +
                "/subscription"

        // Only the most specific target is used: program beats season, season beats series. With
        // device "d1", season "s2", no program and channel "c3", the URL ends in
        // "/device/d1/subscription/season/s2/channel/c3".
        when {
            mSubscription.program != null -> url += "/program/" + mSubscription.program
            mSubscription.season != null -> url += "/season/" + mSubscription.season
            mSubscription.series != null -> url += "/series/" + mSubscription.series
            else -> {
                Log.e(TAG,"Invalid subscription")
                return null
            }
        }

        // A channel is required; without it nothing is sent.
        if (mSubscription.channel != null) {
            url += "/channel/" + mSubscription.channel
        } else {
            Log.e(TAG, "Invalid subscription")
            return null
        }

        // The first service parameter is left at its default value
        call = ServiceSupplier.recordingService.createSubscription(url = url,
                body = mSubscription.getJsonBody(false))

        NetworkManager.enqueue(call as? Call<Any>, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                RecordingManager.clearCache(mSubscription.device)
                EventBus.getDefault().post(RecordingsChanged(mSubscription.device, RecordingChangedType.ADD))
                // A null response body is replaced with a fresh Any so the listener never receives
                // null.
                successListener?.onSuccess(response?:Any())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        // A non-null return means the call was enqueued; every validation failure above returns
        // null instead.
        return this
    }

    companion object {

        private val TAG = CreateSubscriptionRequest::class.java.canonicalName ?: "CreateSubscriptionRequest"
    }
}
