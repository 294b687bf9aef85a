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

    fun onStreamStarted(action: AssetAction)

    fun onStreamStopped()

    fun showStillWatchingDialog()
}
