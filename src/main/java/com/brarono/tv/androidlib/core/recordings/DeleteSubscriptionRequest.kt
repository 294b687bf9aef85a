/*
 * Builds and sends a request that deletes one recording subscription on a remote device, using
 * chained setters that each return the same instance. execute() builds the URL from three parts:
 * the device, one of program, season or series, and a channel. It then enqueues the call through
 * NetworkManager. On success it clears the device's recording cache, posts a RecordingsChanged
 * CANCEL event and forwards the response; on error it passes the ErrorResponse to failureListener.
 * The setters must be called before execute(), because the fields are only read there.
 */
package com.brarono.tv.androidlib.core.recordings

import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.RecordingChangedType
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import org.greenrobot.eventbus.EventBus

/**
 * Delete a subscription from a device The device id should have already been set prior to executing
 */
class DeleteSubscriptionRequest : NetworkRequest<Any>() {

    // The remote devices id
    private var mDevice: String? = null

    private var mChannel: String? = null

    /**
     * Both callbacks call LogManager only while this is false, so doNotLog(true) turns that
     * logging off.
     */
    private var mLog = false

    private var mProgram: String? = null
    private var mSeason: String? = null
    private var mSeries: String? = null
    private var mTitle: String? = null

    fun doNotLog(log: Boolean): DeleteSubscriptionRequest {
        mLog = log
        return this
    }

    /**
     * Set the devices id
     * @param device the devices id
     * @return builder
     */
    fun device(device: String): DeleteSubscriptionRequest {
        mDevice = device
        return this
    }

    /**
     * The title is only passed to LogManager and takes no part in the URL.
     */
    fun title(title: String?): DeleteSubscriptionRequest {
        mTitle = title
        return this
    }

    /**
     * Set the channel
     * @param channel the channel
     * @return builder
     */
    fun channel(channel: String): DeleteSubscriptionRequest {
        mChannel = channel
        return this
    }

    /**
     * Set the program
     * @param program the program
     * @return builder
     */
    fun program(program: String): DeleteSubscriptionRequest {
        mProgram = program
        return this
    }

    /**
     * Set the season
     * @param season the season
     * @return builder
     */
    fun season(season: String): DeleteSubscriptionRequest {
        mSeason = season
        return this
    }

    /**
     * Set the series
     * @param series the series
     * @return builder
     */
    fun series(series: String): DeleteSubscriptionRequest {
        mSeries = series
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Without a device nothing is sent and null is returned.
        if (mDevice != null) {
            var finalUri = LibrarySettings.baseUrl + "/recording/v1/device/$mDevice/subscription"
            // Only one of program, season or series goes into the path, checked in that order, so
            // a set program hides any season or series. If none is set, an error is logged and
            // null is returned.
            finalUri += if (mProgram != null) {
                "/program/$mProgram"
            } else if (mSeason != null) {
                "/season/$mSeason"
            } else if (mSeries != null) {
                "/series/$mSeries"
            } else {
                Log.e(TAG, "Invalid subscription")
                return null
            }

            // A channel is required after the type segment. For example, device d1, season s5 and
            // channel c2 give baseUrl/recording/v1/device/d1/subscription/season/s5/channel/c2.
            if (mChannel != null) {
                finalUri += "/channel/$mChannel"
            } else {
                Log.e(TAG, "Invalid subscription")
                return null
            }

            call = ServiceSupplier.recordingService.deleteSubscription(url = finalUri)
            NetworkManager.enqueue(
                call,
                object : DefaultCallback<Any?>() {
                    override fun onSuccess(response: Any?) {
                        if(!mLog)
                            LogManager.logDeleteSubscription(mDevice, mChannel, mTitle, mProgram, mSeason, mSeries, null)

                        // The cache is cleared before the CANCEL event is posted and before the
                        // success listener runs.
                        RecordingManager.clearCache(mDevice)
                        EventBus.getDefault().post(RecordingsChanged(mDevice, RecordingChangedType.CANCEL))
                        if (successListener != null) {
                            successListener!!.onSuccess(response)
                        }
                    }

                    override fun onError(error: ErrorResponse) {
                        if(!mLog)
                            LogManager.logDeleteSubscription(mDevice, mChannel, mTitle, mProgram, mSeason, mSeries, error)

                        failureListener.onErrorResponse(error)
                    }
                }
            )

            // Returning this means the call was enqueued; the result arrives later through the
            // listeners.
            return this
        }

        return null
    }

    companion object {
        /**
         * canonicalName is null for local or anonymous classes, hence the fixed fallback.
         */
        private var TAG = DeleteSubscriptionRequest::class.java.canonicalName ?: "DeleteSubscriptionRequest"
    }

}
