/*
 * Sends a swipe to a target device, then polls the resulting command until the server reports a
 * final state. Builder setters fill in device, type, id and bookmark before execute(). execute
 * posts the body, and when the reply arrives it sets a deadline and passes the swipe's id to
 * checkCommand. checkCommand runs a CommandRequest again after each PENDING reply. Only a SUCCESS
 * status gives the original Swipe to the success listener. Any other final state, a missing id or
 * a passed deadline goes to the failure listener. execute resets mPollTimeout, but mPollIncrement
 * keeps growing across polls.
 */
package com.brarono.tv.androidlib.core.swipe

import android.os.Handler
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.stun.Command
import com.brarono.tv.androidlib.data.stun.Swipe
import com.brarono.tv.androidlib.data.stun.SwipeAction
import com.brarono.tv.androidlib.data.stun.SwipeActionPlay
import com.brarono.tv.androidlib.services.APIService
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import com.jaredrummler.android.device.DeviceName
import retrofit2.Call

class PerformSwipeRequest : NetworkRequest<Swipe>() {

    private val TAG = PerformSwipeRequest::class.java.canonicalName ?: "PerformSwipeRequest"
    private var mDevice: String? = null
    private var mType: String? = null
    private var mId: String? = null
    private var mBookmark: Long? = null
    /**
     * Absolute wall-clock deadline in milliseconds. It is set when the swipe reply arrives.
     */
    private var mPollTimeout: Long = 0
    /**
     * Delay before the next poll. It grows by swipePollIncrement after each PENDING reply, so an
     * increment of 500 gives waits of 500, 1000, 1500 ms.
     */
    private var mPollIncrement: Long = 0

    fun device(device: String): PerformSwipeRequest {
        mDevice = device
        return this
    }

    fun type(type: String): PerformSwipeRequest {
        mType = type
        return this
    }

    fun id(id: String): PerformSwipeRequest {
        mId = id
        return this
    }

    fun bookmark(bookmark: Long): PerformSwipeRequest {
        mBookmark = bookmark
        return this
    }

    /** The asset id set with [id]. */
    val id: String?
        get() = mId

    /** The bookmark set with [bookmark]; an unset bookmark reads as 0. */
    val bookmark: Long
        get() = mBookmark ?: 0L

    /**
     * Combines the builder fields with the current profile's catalog and profile ids. Any
     * exception is logged and gives null, and that null is still sent as the body.
     */
    private val body: SwipeAction?
        get() {
            try {
                val swipeActionPlay = SwipeActionPlay(mId, mType, mBookmark, ProfileManager.catalogId, ProfileManager.profileId)
                return SwipeAction(swipeActionPlay, DeviceName.getDeviceName())
            } catch (exception: Exception) {
                Log.d(TAG, exception.toString())
            }

            return null
        }

    override fun execute(): NetworkRequest<Swipe> {
        super.execute()

        var apiService: APIService = ServiceSupplier.apiService
        super.call = apiService.performSwipe(device = mDevice, body = body)

        NetworkManager.enqueue(super.call as? Call<Swipe>, object : DefaultCallback<Swipe>() {
            override fun onSuccess(response: Swipe?) {
                // The deadline counts from when the swipe reply arrives, not from the first status
                // poll.
                mPollTimeout = DateUtil.currentTimeMillis() + GlobalSettingsManager.swipePollTimeout
                // A null response gives a null id, which checkCommand reports as a failure
                // straight away.
                checkCommand(response?.id, response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    // Polls the command status until it leaves PENDING or the poll timeout has passed
    private fun checkCommand(id: String?, swipeResponse: Swipe?) {
        if(id != null && swipeResponse != null) {
            CommandRequest()
                .id(id!!)
                .onSuccess(object : ResponseListener<Command> {
                    override fun onSuccess(command: Command?) {
                        Log.d(TAG, "Command state: " + command?.status + ", error: " + command?.errorCode)

                        // A null command or a null status is compared as an empty string, so it is
                        // not PENDING and falls through to the failure branch below.
                        if ("PENDING".equals(if(command != null && command.status != null) command.status else ""
                                , ignoreCase = true)) {
                            mPollIncrement += GlobalSettingsManager.swipePollIncrement
                            // Handler() binds to the calling thread's Looper, so the thread
                            // running this callback must have one.
                            val handler = Handler()
                            handler.postDelayed({
                                // The deadline is checked only when the delay ends. A poll
                                // scheduled just before the deadline still runs, and its reply can
                                // still succeed.
                                if (DateUtil.currentTimeMillis() < mPollTimeout) {
                                    checkCommand(id, swipeResponse)
                                } else {
                                    // A timeout is reported as an ErrorResponse with an empty
                                    // message and no error code.
                                    failureListener.onErrorResponse(ErrorResponse(""))
                                }
                            }, mPollIncrement)
                            // Skips the final-state checks below while the command is still
                            // pending.
                            return;
                        }

                        if ("SUCCESS".equals(command?.status, ignoreCase = true)) {
                            successListener?.onSuccess(swipeResponse);
                        } else {
                            // Any status other than SUCCESS or PENDING, including null, fails with
                            // the command's error code attached.
                            failureListener.onErrorResponse(ErrorResponse().apply { errorCode = command?.errorCode })
                        }
                    }
                })
                .onFailure(failureListener)
                .execute()
        } else {
            // Reached when the swipe reply or its id is null, before any status poll is made.
            failureListener.onErrorResponse(ErrorResponse())
        }
    }
}
