/*
 * Plays a CMS banner's video inside a SimplePlayerView and fades it in and out over the banner.
 * startVideo picks a DASH or plain-URL manifest, stops any current playback, hooks the state and
 * error callbacks, stamps the request time and opens the stream. On the first PLAYING event the
 * video is paused, waits out the rest of a one-second intro when starting from zero, then is
 * resumed and faded in. stopVideo, a FINISHED event or an ERROR-severity error fade the player out
 * and release it. The request timestamp and the videoStarted and videoIsFadingOut flags are shared
 * by these steps and decide whether a pending fade-in or a repeated PLAYING event still acts.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerErrorSeverity
import com.brarono.andrometv.player.surface.base.simpleplayer.PlayerStateEvent
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerConfig
import com.brarono.andrometv.player.surface.base.simpleplayer.SimplePlayerView
import com.brarono.andrometv.view.page.databinding.CmsBannerVideoPlayerViewBinding
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifestType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

internal class CmsBannerVideoPlayerView : ConstraintLayout {

    private val binding by lazy { CmsBannerVideoPlayerViewBinding.inflate(LayoutInflater.from(context), this) }

    /**
     * True while a fade-out runs, so PLAYING events during it do not restart the intro.
     */
    private var videoIsFadingOut: Boolean = false
    private var videoStarted: Boolean = false

    /**
     * Set by startVideo and zeroed by stopVideo and resetPlayerState; zero marks that no start is
     * pending.
     */
    private var videoStartRequestTimestamp: Long = 0L
    private var videoStartPlayoutTimestamp: Long = 0L


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Keeps playerView registered as an observer of the view tree's lifecycle owner while this
        // view is attached, and unregisters it on detach.
        if (ViewCompat.isAttachedToWindow(this)) {
            lifecycleOwner = findViewTreeLifecycleOwner()
            lifecycleOwner?.lifecycle?.addObserver(playerView)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Registers the observer on each attach; it is removed again on detach.
                    lifecycleOwner = findViewTreeLifecycleOwner()
                    lifecycleOwner?.lifecycle?.addObserver(playerView)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    lifecycleOwner?.lifecycle?.removeObserver(playerView)
                    lifecycleOwner = null
                }
            })
        }
        if (ViewCompat.isAttachedToWindow(this)) {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    //we don't track this
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    lifecycleOwner?.lifecycle?.removeObserver(playerView)
                    lifecycleOwner = null
                }
            })
        } else {
            lifecycleOwner?.lifecycle?.removeObserver(playerView)
            lifecycleOwner = null
        }
    }

    private val playerView: SimplePlayerView
        get() = binding.videoPlayer
    val isPlaying: Boolean
        get() = playerView.isPlaying
    private var lifecycleOwner: LifecycleOwner? = null


    val playbackPositionMs
        get() = playerView.playbackPositionMs

    fun open(uri: String, config: SimplePlayerConfig) {
        playerView.open(uri, config)
    }

    fun startVideo(bannerVideo: CmsBannerVideo, positionMs: Long = 0L) {
        // With no usable manifest it returns before stopVideo, so any video already playing keeps
        // playing.
        val manifest: String = selectManifest(bannerVideo)?.manifest ?: return
        val config = createPlayerConfig(positionMs)

        // Releases the previous stream at once, with no fade, and sets alpha to 0 so the new video
        // stays hidden until it fades in.
        stopVideo(animationDuration = null)
        setPlayerListeners(positionMs)
        // Must come after stopVideo, which zeroes this timestamp; otherwise
        // fadeInVideoAndStartPlaying would drop the start.
        videoStartRequestTimestamp = SystemClock.elapsedRealtime()
        playerView.open(manifest, config)
    }

    /**
     * Passing null releases at once; by default the player fades out over 750 ms before release.
     */
    fun stopVideo(animationDuration: Long? = PLAYER_FADE_OUT_DURATION_MS) {
        videoStarted = false
        // Zeroing this makes any fade-in still waiting in onVideoStarted return without playing.
        videoStartRequestTimestamp = 0L
        // Cancelling stops a running fade; ViewPropertyAnimator does not run the cancelled fade's
        // end action, so that older release is skipped.
        playerView.animate().cancel()
        if (animationDuration != null) {
            fadePlayerOut(animationDuration) { stopVideoPlayer() }
        } else {
            stopVideoPlayer()
            videoIsFadingOut = false
            playerView.alpha = 0f
        }
    }

    /**
     * Clears the flags and timestamps without touching the player; a pending fade-in is then
     * dropped.
     */
    fun resetPlayerState() {
        videoStarted = false
        videoIsFadingOut = false
        videoStartRequestTimestamp = 0L
        videoStartPlayoutTimestamp = 0L

    }


    private fun stopVideoPlayer() {
        playerView.release()
        playerView.visibility = View.INVISIBLE
    }

    private fun fadePlayerOut(duration: Long = PLAYER_FADE_OUT_DURATION_MS, endAction: () -> Unit) {
        videoIsFadingOut = true
        // The end action releases the player only when the fade finishes; if it is cancelled
        // first, the player is not released here.
        return playerView.animate().alpha(0f).setDuration(duration).withEndAction {
            endAction()
            videoIsFadingOut = false
        }.start()
    }


    private fun setPlayerListeners(positionMs: Long) {
        playerView.onPlayerStateEvent { onPlayerStateChange(it, positionMs) }
        playerView.onError(::onPlayerError)
    }

    private fun onPlayerStateChange(playerStateEvent: PlayerStateEvent, startPosition: Long) {
        when (playerStateEvent) {
            PlayerStateEvent.FINISHED -> stopVideo()
            PlayerStateEvent.PLAYING -> {
                // Only the first PLAYING event of a start runs the intro; later ones are ignored
                // once videoStarted is set or while fading out.
                if (!(videoStarted || videoIsFadingOut)) {
                    onVideoStarted(startPosition)
                }
            }
            else -> Unit
        }
    }

    private fun onVideoStarted(startPosition: Long) {
        val preVideoIntroPlaytime = SystemClock.elapsedRealtime()
        val videoStartDelayTime = 1000L
        val requiredFadeIn = PLAYER_FADE_OUT_DURATION_MS
        val introStartTime = videoStartRequestTimestamp

        var videoStartDelay = 0L

        val introFadeOutDuration = 250L
        var introFadeInDuration = introFadeOutDuration

        //if video starts from scratch
        if (startPosition == 0L) {
            val introDuration = videoStartDelayTime

            videoStartDelay =
                max(introDuration - (preVideoIntroPlaytime - introStartTime), 0L)
            introFadeInDuration = requiredFadeIn
        }

        // Holds the video on its first frames while it is still invisible, until the delay ends.
        playerView.pause()


        // wait for the remaining start delay, then fade the paused video in
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
            delay(videoStartDelay)
            fadeInVideoAndStartPlaying(introFadeInDuration)
        }
    }

    private fun fadeInVideoAndStartPlaying(duration: Long) {
        // A zero timestamp means resetPlayerState or stopVideo ran after the start request, so this pending
        // fade-in is dropped.
        if (videoStartRequestTimestamp == 0L) return

        videoStarted = true
        videoStartPlayoutTimestamp = SystemClock.elapsedRealtime()
        videoIsFadingOut = false
        playerView.play()
        playerView.visibility = View.VISIBLE
        playerView.animate().cancel()
        playerView.animate().alpha(1f).setDuration(duration).start()
    }

    private fun onPlayerError(playerErrorSeverity: PlayerErrorSeverity) {
        if (playerErrorSeverity == PlayerErrorSeverity.ERROR) {
            stopVideo()
        }
    }

    companion object {

        private const val PLAYER_FADE_OUT_DURATION_MS = 750L

        /**
         * The start position is passed through as the third argument; the other arguments are
         * fixed.
         */
        private fun createPlayerConfig(positionMs: Long)= SimplePlayerConfig(
            0.0,
            true,
            positionMs,
            false,
            true,
            true
        )

        /**
         * HLS manifests are dropped; among DASH and VIDEO_URL the one with the highest type
         * preference wins, and an empty result gives null.
         */
        private fun selectManifest(bannerVideo: CmsBannerVideo): CmsBannerVideoManifest? {
            return bannerVideo.manifests
                .filter {
                    when (it.type) {
                        CmsBannerVideoManifestType.DASH, CmsBannerVideoManifestType.VIDEO_URL -> true
                        CmsBannerVideoManifestType.HLS -> false
                    }
                }
                .maxByOrNull {
                    it.type.preference
                }
        }
    }


}
