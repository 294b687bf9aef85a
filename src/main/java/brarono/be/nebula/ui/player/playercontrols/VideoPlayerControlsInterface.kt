/*
 * Declares the callbacks that player controls use to reach the component owning playback:
 * toggling, seeking and skipping playback, delaying the hiding of controls, starting and stopping
 * timer view updates, and reporting seekbar scrubbing and release.
 */
package brarono.be.nebula.ui.player.playercontrols

import android.widget.SeekBar

interface VideoPlayerControlsInterface {
    // Play/Pause
    fun clickedPlayPauseButton()

    // Video Player Settings
    fun clickedPlayerSettingsButton()

    // Hide delay
    fun delayHideTouch()

    // Duration
    val duration: Long?

    // Media Controllers
    fun setPlayerSurfacePosition(progress: Long)
    fun skipVideoPlaybackTime(skipTime: Long)

    // Timers
    fun startUpdateTimerViews()
    fun stopUpdateTimerViews()

    // MoreChapters
    fun moreInfoClicked(offset: Int)

    // Picture-in-picture
    fun updatePictureInPictureActions()

    // Seekbar
    fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int, thumbnailScaleFactor: Int)
    fun onSeekbarReleased()
}
