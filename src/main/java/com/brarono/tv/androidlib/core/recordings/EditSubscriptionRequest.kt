/*
 * Sends an edit of an existing subscription and can also move it to another device through
 * device(). execute() builds the URL from three parts: the subscription's current device, its kind
 * (program, season or series) and its identifier. It then applies the device override to the
 * Subscription itself and enqueues the call with the subscription's JSON body. On success it
 * always logs and clears the recording cache of the current device, and of the old one too if the
 * device was moved. It then posts a RecordingsChanged EDIT event and forwards the response; errors
 * are logged and go to failureListener.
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
import com.brarono.tv.androidlib.data.recording.Subscription
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import org.greenrobot.eventbus.EventBus

/**
 * Edit a subscription.
 */
class EditSubscriptionRequest : NetworkRequest<Any?>() {

    /**
     * When a subscription device changes, we need to clear the cache for both old and new device.
     * Keep track of the old device here.
     */
    private var oldDevice: String? = null

    /**
     * If the devices changed
     */
    private var deviceChanged = false

    // The subscription we're changing
    private var mSubscription: Subscription? = null

    private var mSeason = 0

    /**
     * Set the subscription to edit.
     * @param subscription the new subscription values
     * @return builder
     */
    fun subscription(subscription: Subscription?): EditSubscriptionRequest {
        mSubscription = subscription
        return this
    }

    /**
     * When set and different from the subscription's device, ignoring case, this replaces that
     * device during execute().
     */
    private var mDevice: String? = null

    /**
     * Override for the season
     * @param season the season to record
     * @return builder
     */
    fun season(season: Int): EditSubscriptionRequest {
        mSeason = season

        return this
    }

    /**
     * Override for the device
     * @param device the device to record on
     * @return builder
     */
    fun device(device: String?): EditSubscriptionRequest {
        mDevice = device

        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        if (mSubscription?.device != null) {
            if (mSubscription?.identifier != null) {
                // The path uses the device held before the override below, so a move is addressed
                // at the old device while the body carries the new one.
                var finalUri = LibrarySettings.baseUrl + "/recording/v1/device/" + mSubscription?.device + "/subscription"
                // Only the kind is chosen here: program first, then season, then series. The value
                // appended after it is always the subscription identifier, for example
                // .../device/A/subscription/season/x for identifier x.
                finalUri += if (mSubscription?.program != null) {
                    "/program/"
                } else if (mSubscription?.season != null) {
                    "/season/"
                } else if (mSubscription?.series != null) {
                    "/series/"
                } else {
                    Log.e(TAG, "Invalid subscription")
                    return null
                }

                finalUri += mSubscription?.identifier

                /**
                 * Check to override devices for the subscription
                 */
                if (mDevice != null) {
                    if (!mDevice.equals(mSubscription?.device, true)) {
                        oldDevice = mSubscription?.device
                        // This changes the Subscription object passed to subscription(), so the
                        // caller sees the new device too. For example, overriding device A with B
                        // sends the call to .../device/A/..., then clears the caches for B and
                        // then A.
                        mSubscription?.device = mDevice
                        deviceChanged = true
                    }
                }

                call = ServiceSupplier.recordingService.editSubscription(
                    url = finalUri,
                    body = mSubscription?.getJsonBody(true)
                )
                NetworkManager.enqueue(
                    call,
                    object : DefaultCallback<Any?>() {
                        override fun onSuccess(response: Any?) {
                            LogManager.logChangeRecording(null, mSubscription, null)
                            RecordingManager.clearCache(mSubscription?.device)

                            if (deviceChanged) {
                                RecordingManager.clearCache(oldDevice)
                            }
                            // The event carries the device after any override.
                            val changed = RecordingsChanged(mSubscription?.device, RecordingChangedType.EDIT)
                            changed.device = mSubscription?.device
                            EventBus.getDefault().post(changed)

                            if (successListener != null) {
                                successListener!!.onSuccess(response)
                            }
                        }

                        override fun onError(error: ErrorResponse) {
                            LogManager.logChangeRecording(null, mSubscription, error)

                            failureListener.onErrorResponse(error)
                        }
                    }
                )

                return this
            }
        }
        // Reached when the subscription, its device or its identifier is null; nothing is
        // enqueued.
        return null
    }

    companion object {
        private var TAG = EditSubscriptionRequest::class.java.canonicalName ?: "EditSubscriptionRequest"
    }

}
