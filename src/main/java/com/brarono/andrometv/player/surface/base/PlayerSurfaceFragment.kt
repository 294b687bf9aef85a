/*
 * Defines the common contract for a fragment that hosts a video player surface. Subclasses supply
 * playback control, track lists, trick play, volume and focus, while this base keeps the screen
 * awake during playback and derives live positions. The screen-on flag follows the lifecycle: it
 * is set on resume only if playback has started, and cleared on pause and stop. Live position math
 * combines the subclass's start time and position with the current playback info and bookmark
 * offset from PlaybackHelper. A static helper places a seek-preview thumbnail over the video.
 */
package com.brarono.andrometv.player.surface.base

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.data.asset.AssetAction

/**
 * Most optional hooks default to no-ops or false, so subclasses override only what their player
 * supports.
 */
@Suppress("UNUSED_PARAMETER", "unused", "unused")
abstract class PlayerSurfaceFragment : Fragment(), PlayerSettingsDialogListener {

    protected var mOnClickListener: View.OnClickListener? = null
    protected var mLoadPlayerSettingsInfo = true

    /**
     * Public, so callers can attach it directly; the continuous playback handler instead goes
     * through setContinuousPlaybackHandler.
     */
    var mVideoPlayerVisualListener: VideoPlayerVisualInterface? = null
    protected var mContinuousPlaybackHandler: ContinuousPlaybackInterface? = null

    /**
     * Does nothing when the fragment is not attached to an activity, since activity is then null.
     */
    fun setKeepScreenOn(keep: Boolean) {
        if (keep) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    abstract fun startSurfacePlayback(action: AssetAction?, shouldRetry: Boolean = true)

    abstract fun pause()
    abstract fun resume()
    abstract fun restart()
    abstract fun play()
    abstract fun stopPlayer()
    open fun releasePlayer() {
        // Leave empty by default
    }
    abstract fun resetTrickPlay()
    abstract fun setTrickPlayMode(speed: Float, enable: Boolean)
    abstract fun isPlaying(): Boolean
    abstract fun getPlayerDuration(): Long
    abstract fun getCurrentPlaybackPosition(): Long
    abstract fun getTimeShiftStartPosition(): Long
    abstract fun focusPlayer(): Boolean
    abstract fun isPaused(): Boolean
    abstract fun hasStarted(): Boolean
    abstract fun hasPlayerSettings(): Boolean
    abstract fun getSubtitleTracks(): List<Any>?
    abstract fun getVideoQualityTracks(): List<VideoQualityInterface>?
    abstract fun getAudioTracks(): List<Any>?
    abstract fun getLiveStartTime(): Long
    open fun videoControlsHaveFocus(): Boolean = false

    /**
     * A fragment resumed before playback began leaves the screen free to sleep until something
     * calls setKeepScreenOn(true).
     */
    override fun onResume() {
        super.onResume()
        setKeepScreenOn(hasStarted())
    }

    override fun onPause() {
        super.onPause()
        setKeepScreenOn(false)
    }

    override fun onStop() {
        super.onStop()
        setKeepScreenOn(false)
    }

    abstract fun setMerchant(merchant: String?)

    open fun isTimeShiftAvailable(): Boolean = true

    /**
     * Adds the bookmark offset from PlaybackHelper to calculateLivePosition, so a subclass that
     * overrides either method changes this result.
     */
    open fun getOpenEndedStreamPositionWithBookmarkOffset(): Long {
        return calculateLivePosition() + PlaybackHelper.getBookmarkOffset()
    }

    /**
     * Example: a live start of 1000, a playback position of 300 and an event start of 800 give
     * 500; with no current playback info, the event start counts as 0.
     */
    open fun calculateLivePosition(): Long {
        return getLiveStartTime() + getCurrentPlaybackPosition() - (PlaybackHelper.getCurrentPlaybackInfo()?.eventStartTime
            ?: 0)
    }

    /**
     * Returning false reports the key as not handled by this base.
     */
    open fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    abstract fun handleError(e: PlayerException)

    open fun isDisplayModeChangeable(): Boolean {
        return false
    }

    abstract fun setVolume(volume: Float)

    abstract fun getVolume(): Float

    abstract fun setOnClickListener(onClickListener: View.OnClickListener?)
    abstract fun setOnKeyListener(onKeyListener: View.OnKeyListener?)

    open fun resumeLifecycleDelegate() {
        // Do nothing by default. Override in implementations.
    }

    open fun startLifecycleDelegate() {
        // Do nothing by default. Override in implementations.
    }

    open fun refreshPlayerListener() {
        // Do nothing by default. Override in implementations.
    }

    open fun isMetricsVisible(): Boolean {
        return false
    }

    open fun setMetricsVisible(visible: Boolean) {
        // Do nothing by default. Override in implementations.
    }

    abstract fun setPlayerFocusable(focusable: Boolean)
    abstract fun setPlayerVisible(visible: Boolean)

    abstract fun isTrickPlay(): Boolean

    abstract fun setPlayerSurfacePosition(position: Long)

    open fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int, thumbnailScaleFactor: Int) {
        // Do nothing by default. Override in implementations.
    }

    open fun onSeekbarReleased() {
        // Do nothing by default. Override in implementations.
    }

    fun setContinuousPlaybackHandler(handler: ContinuousPlaybackInterface?) {
        this.mContinuousPlaybackHandler = handler
    }

    companion object {
        /**
         * Writes into the caller's output rect instead of returning one; thumbnailScaleFactor must
         * not be zero, or the integer division throws.
         */
        fun setSeekPreviewRect(seekbar: SeekBar, videoView: View, thumbnailBottom: Int, thumbnailScaleFactor: Int, output: Rect) {
            val seekBarRect = Rect()
            seekbar.getGlobalVisibleRect(seekBarRect)

            val previewHeight = (videoView.bottom - videoView.top) / thumbnailScaleFactor
            val previewWidth = (videoView.right - videoView.left) / thumbnailScaleFactor

            // Maps progress to pixels along the bar: progress 50 of max 100 on a 1000 px bar gives
            // 500.
            val mod = seekbar.progress.toDouble() / seekbar.max.toDouble() * seekbar.width
            // For a 1920x1080 video and factor 4 the preview is 480x270; with the bar starting at
            // 100, it spans 360 to 840.
            var left = seekBarRect.left + mod.toInt() - previewWidth / 2
            var right = seekBarRect.left + mod.toInt() + previewWidth / 2

            // Clamping keeps the preview's full width inside the video, left edge first and then
            // right, so a preview wider than the video ends flush right.
            if (left < videoView.left) {
                left = videoView.left
                right = left + previewWidth
            }
            if (right > videoView.right) {
                right = videoView.right
                left = right - previewWidth
            }

            output.set(left, thumbnailBottom - previewHeight, right, thumbnailBottom)
        }
    }
}
