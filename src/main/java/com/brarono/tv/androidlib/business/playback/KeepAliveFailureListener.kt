package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.event.player.KeepAliveFailure

import org.greenrobot.eventbus.EventBus

/**
 * A listener that is called when the keep-alive request for the current stream has failed and will be handled by ...
 *
 * - posting an event that contains the error response
 */
class KeepAliveFailureListener : ErrorListener() {

    override fun onError(error: ErrorResponse) {
        // The failure is only posted on the default EventBus. Any reaction to it is left to
        // subscribers.
        EventBus.getDefault().post(KeepAliveFailure(error = error))
    }
}
