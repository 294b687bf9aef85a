/*
 * Puts the player SDK's controller behind SimplePlayerInterface. Calls go to the controller that
 * the inflated player view holds. The controller reports back through this view as a
 * PlayerListener, and those reports are turned into PlayerStateEvent and PlayerErrorSeverity
 * values for the listeners set by onPlayerStateEvent and onError. Positions are in milliseconds on
 * the interface side and in microseconds on the controller side. The host's lifecycle callbacks
 * pause, resume and release the player. They share the resumeOnHostResume flag with open and
 * release.
 */
package com.brarono.andrometv.player.surface.branovex

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerErrorSeverity
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerStateEvent
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerConfig
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerView
import com.brarono.andrometv.player.surface.branovex.databinding.SimpleBranovexPlayerViewBinding
import com.branovex.android.player.DisplayInfo
import com.branovex.android.player.PlayerController
import com.branovex.android.player.PlayerListener
import com.branovex.android.player.exceptions.BranovexPlayerException

/**
 * The simple player on the player SDK's PlayerView. The video starts at the config's position
 * and volume and plays at once unless the config says otherwise; a paused host pauses it.
 */
class SimpleBranovexPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : SimplePlayerView(context, attrs), PlayerListener {

    /**
     * Inflating with this view as the root attaches the layout to it, so the SDK's player view
     * becomes a child of this view.
     */
    private val binding = SimpleBranovexPlayerViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read through the binding on each access and may be null. When it is null, every call below
     * does nothing, isPlaying reads false and the position reads 0.
     */
    private val playerController: PlayerController?
        get() = binding.branovexPlayer.playerController

    /**
     * Set when the host pauses a playing video, so that resuming the host resumes it too.
     */
    private var resumeOnHostResume = false

    init {
        // The controller's state and error callbacks reach onStateChanged and onError only through
        // this registration.
        playerController?.addPlayerListener(this)
    }

    override val isPlaying: Boolean
        get() = playerController?.isPlaying ?: false

    /**
     * The controller counts in microseconds.
     */
    override val playbackPositionMs: Long
        get() = (playerController?.position ?: 0L) / 1000L

    override fun open(uri: String, config: SimplePlayerConfig) {
        val controller = playerController ?: return
        // Cleared so that a host pause recorded for an earlier video does not start this video on
        // the next resume.
        resumeOnHostResume = false
        val bundle = Bundle().apply {
            putString("INTENT_URL", uri)
            // Milliseconds to microseconds: a config position of 1500 ms is sent as 1500000.
            putLong("INTENT_POSITION_TO_PLAY", config.positionMs * 1000L)
            putBoolean("INTENT_START_PLAYING", config.autoPlay)
        }
        controller.setVolume(config.volume.toFloat())
        try {
            controller.open(bundle)
        } catch (e: IllegalArgumentException) {
            // An unusable uri is reported like any other playback error.
            errorListener(PlayerErrorSeverity.ERROR)
        }
    }

    override fun play() {
        playerController?.play()
    }

    override fun pause() {
        playerController?.pause()
    }

    override fun release() {
        resumeOnHostResume = false
        playerController?.release()
    }

    /**
     * Null states are not passed on.
     */
    override fun onPlayerStateEvent(listener: (PlayerStateEvent) -> Unit) {
        playerStateListener = { event -> event?.let(listener) }
    }

    /**
     * Errors of unknown severity are not passed on.
     */
    override fun onError(listener: (PlayerErrorSeverity) -> Unit) {
        errorListener = { severity -> severity?.let(listener) }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Read before pausing, because after pause the controller no longer reports playing.
        resumeOnHostResume = isPlaying
        pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (resumeOnHostResume) {
            // Cleared first, so a second resume with no pause in between does not call play again.
            resumeOnHostResume = false
            play()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }

    override fun onStateChanged(newState: PlayerController.State) {
        // Each controller state maps to the event of the same meaning, which goes to the listener
        // set in onPlayerStateEvent.
        playerStateListener(
            when (newState) {
                PlayerController.State.Idle -> PlayerStateEvent.IDLE
                PlayerController.State.Preparing -> PlayerStateEvent.PREPARING
                PlayerController.State.Buffering -> PlayerStateEvent.BUFFERING
                PlayerController.State.Playing -> PlayerStateEvent.PLAYING
                PlayerController.State.Pausing -> PlayerStateEvent.PAUSING
                PlayerController.State.Finished -> PlayerStateEvent.FINISHED
            }
        )
    }

    /**
     * Severity: 2 = error, 1 = warning, 0 = info; any other value gives null.
     */
    override fun onError(e: BranovexPlayerException) {
        // For example, severity 5 gives null, which the wrapper set in onError(listener) drops.
        errorListener(
            when (e.severity) {
                2 -> PlayerErrorSeverity.ERROR
                1 -> PlayerErrorSeverity.WARNING
                0 -> PlayerErrorSeverity.INFO
                else -> null
            }
        )
    }

    /**
     * The remaining PlayerListener callbacks have nothing to report through SimplePlayerInterface
     * and are left empty.
     */
    override fun onSeekRangeChanged(startMs: Long, endMs: Long) {}

    override fun onSeekTo(positionUs: Long) {}

    override fun onPlaybackPositionChanged(positionMs: Long) {}

    override fun onPlayerModelChanged() {}

    override fun onDurationChanged(durationUs: Long) {}

    override fun onFullyBuffered() {}

    override fun onSeekCompleted() {}

    override fun onVideoSizeChanged(width: Int, height: Int, pixelRatio: Float) {}

    override fun onSpeedChanged(speed: Float) {}

    override fun onTrackKeyStatusChanged() {}

    override fun onDisplayChanged(displayInfo: DisplayInfo, isHdr: Boolean) {}

    override fun onFatalErrorOccurred(e: BranovexPlayerException) {}
}
