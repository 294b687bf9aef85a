package com.brarono.tv.androidlib.business.playback

import android.view.Display
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetAction

/**
 * Implemented by the screen hosting playback; duration and position may be null.
 */
interface PlaybackActivity {

    val displayInstance: Display?

    fun videoInfoUpdated()

    val duration: Long?

    val position: Long?

    fun onError(response: ErrorResponse)

    fun onStreamStarted(action: AssetAction?)

    fun onStreamStopped()

    fun showStillWatchingDialog()

    /**
     * Shows an error of the stream start; by default it is handled like [onError].
     * finishPlayback tells whether the screen is to be closed after the error.
     */
    fun showError(error: ErrorResponse, finishPlayback: Boolean) {
        onError(error)
    }

    /**
     * Called when a stream could not be started, after playback was stopped. Screens without a
     * popup, loader or not-started state need not override these.
     */
    fun onStopPopupState() {}

    fun stopLoader() {}

    fun onStreamNotStarted() {}
}
