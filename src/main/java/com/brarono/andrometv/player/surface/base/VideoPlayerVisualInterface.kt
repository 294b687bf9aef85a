/*
 * Declares what a player screen must offer its playback logic: content blocking, position updates,
 * the progress bar, error display and hiding or toggling the control overlays.
 */
package com.brarono.andrometv.player.surface.base

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo

interface VideoPlayerVisualInterface {

    fun blockContentIfNeeded(info: PlaybackInfo?, branovex: Boolean): Boolean

    fun videoPlaybackPositionChanged(position: Long)

    fun showProgressBar()

    fun hideProgressBar(resetShouldProgressbarBeDisplayed: Boolean = true)

    fun hideError()

    /**
     * Implementations inherit these defaults: shouldStopPlayer is true and params null unless a
     * caller passes them.
     */
    fun displayError(errorCode: String, params: Array<String>? = null, shouldStopPlayer: Boolean = true)

    fun removeHideBottomRunnable()

    fun delayedHideBottom(delayMillis: Int?)

    fun hideAll()

    fun disableVideoControlsInteraction()

    fun enableVideoControlsInteraction()

    fun playbackFinished()

    fun hideAllNow()

    fun toggle(toggledVideoControls: Boolean, toggledChannelControls: Boolean, toggledMiniGuideControls: Boolean, toggleTitleBar: Boolean)
}
