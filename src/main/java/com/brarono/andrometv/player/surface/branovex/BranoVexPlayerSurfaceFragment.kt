/*
 * Hosts a BranoVex PlayerView in a fragment and adapts its PlayerController to the app's
 * player-surface contract, so the rest of the app can drive playback without touching the SDK.
 * startSurfacePlayback and restart build a configuration Bundle from the current PlaybackHelper
 * playback info and user preferences, release the controller and open it with that bundle. The
 * controller then calls back through PlayerListener: state changes drive the visual listener, and
 * model changes apply preferred audio, subtitle and quality choices. Errors pass through
 * handleError, which branches on severity into logging, restart, skip-to-next or error display.
 * Nearly every call goes null-safely through mPlayerView, so calls made before onCreateView or
 * after onDestroy do nothing.
 */
package com.brarono.andrometv.player.surface.branovex

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.brarono.andrometv.player.surface.base.PlayerException
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.andrometv.player.surface.base.PlayerUtil
import com.brarono.andrometv.player.surface.base.VideoPlayerVisualInterface
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexAudioTrack
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexSubtitleTrack
import com.brarono.andrometv.player.surface.branovex.settings.BranoVexVideoQuality
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.settings.PlayerSharedPreferences
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.BuildType
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.LocaleManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.util.drm.DrmTodayConfig
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import com.branovex.android.PlayerSDK
import com.branovex.android.SdkConsts
import com.branovex.android.drm.Drm
import com.branovex.android.drm.DrmTodayConfiguration
import com.branovex.android.network.NetworkConfiguration
import com.branovex.android.network.RetryConfiguration
import com.branovex.android.player.AbrConfiguration
import com.branovex.android.player.BufferConfiguration
import com.branovex.android.player.DisplayInfo
import com.branovex.android.player.LiveConfiguration
import com.branovex.android.player.PlayerConfig
import com.branovex.android.player.PlayerController
import com.branovex.android.player.PlayerListener
import com.branovex.android.player.PlayerView
import com.branovex.android.player.PlayerViewLifecycleDelegate
import com.branovex.android.player.TrickplayConfiguration
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.branovex.android.player.models.AudioTrack
import com.branovex.android.player.models.SubtitleTrack
import com.branovex.android.player.models.VideoTrackQuality
import com.branovex.android.subtitles.SubtitleFonts
import com.branovex.android.subtitles.SubtitlesStyle
import com.branovex.sdk.debug.view.PlayerMetricChart
import com.branovex.sdk.thumbs.ThumbsPlugin

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class BranoVexPlayerSurfaceFragment :
    PlayerSurfaceFragment(),
    PlayerListener {
    companion object {
        private const val TAG = "BranoVexPlayerSurfaceFragment"
    }

    /**
     * Set only in onCreateView and cleared in onDestroy. Every controller call reaches the SDK
     * through this view, so while it is null those calls are no-ops and getters fall back to 0,
     * false or null.
     */
    private var mPlayerView: PlayerView? = null
    /**
     * Cached root view. A second onCreateView call returns it unchanged, so the PlayerView,
     * lifecycle delegate and key listener are set up once per fragment instance.
     */
    private var mPlayerSurfaceFragmentView: View? = null
    /**
     * Span of the last seek range reported by onSeekRangeChanged, i.e. end minus start.
     */
    private var mDuration = 0L
    /**
     * Stays -1 until onSeekRangeChanged reports a range whose start is above the threshold checked
     * there; after that it holds that start and mMaxPosition holds the end.
     */
    private var mMinPosition = -1L
    private var mMaxPosition = -1L
    private var mRetryAction: AssetAction? = null
    private var mRetryStartStream = true
    private var mReplayOffset = 0L
    private var mMetricChart: PlayerMetricChart? = null
    /**
     * Elapsed-realtime timestamps of behind-live-window restarts, oldest first.
     * canRestartAfterBehindLiveWindow reads it and registerRestartAfterBehindLiveWindowRetry
     * appends to it, so its size stays at or below the configured retry maximum.
     */
    private val behindLiveWindowRetries: ArrayDeque<Long> = ArrayDeque()

    /**
     * Returns false when no view exists yet, and otherwise reports whether the view accepted
     * focus.
     */
    override fun focusPlayer(): Boolean = mPlayerView?.requestFocus() ?: false

    override fun setPlayerFocusable(focusable: Boolean) {
        mPlayerView?.isFocusable = focusable
    }

    /**
     * Returns null when no container is passed. In that case nothing is inflated and mPlayerView
     * stays null, so later player calls do nothing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container?.run {
            // Reuses the view inflated earlier instead of inflating a second PlayerView.
            if (mPlayerSurfaceFragmentView != null) {
                return mPlayerSurfaceFragmentView
            }
            mPlayerSurfaceFragmentView = LayoutInflater.from(context)
                .inflate(R.layout.fragment_branovex_player, this, false)
            mPlayerSurfaceFragmentView?.let {
                mPlayerView = it.findViewById(R.id.player_view)
                mPlayerView?.visibility = View.VISIBLE
                // Configures the lifecycle delegate's resume behaviour before it is started with
                // the host activity on the next line. requireActivity throws if the fragment is
                // not attached.
                mPlayerView?.lifecycleDelegate?.setResumeConfiguration(
                    PlayerViewLifecycleDelegate.ResumeConfiguration.Builder()
                        .disableTrickplay(false)
                        .pause(false)
                        .get()
                )
                mPlayerView?.lifecycleDelegate?.start(requireActivity())
                // Attaches any key listener that setOnKeyListener stored before this view existed.
                mPlayerView?.setOnKeyListener(mKeyListener)

                // defaultFocusHighlightEnabled only exists from API level O, so older devices skip
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mPlayerView?.defaultFocusHighlightEnabled = false
                }

                // Only debug builds bind the metric chart, and only they get a chart at all. In
                // other builds mMetricChart stays null, so setMetricsVisible does nothing and
                // isMetricsVisible returns false.
                if (BuildType.isDebug()) {
                    mMetricChart =
                        mPlayerSurfaceFragmentView?.findViewById(R.id.metricChart)
                    mMetricChart?.enableMetrics(32)
                    mMetricChart?.showQualities()
                    mMetricChart?.setPlayerController(mPlayerView?.playerController!!)
                }

                // Registers each configured legacy device with the SDK every time a view is
                // inflated, before any playback is opened.
                for (legacyDevice in GlobalSettingsManager.branoVexLegacyDevices) {
                    PlayerSDK.addLegacyDeviceScreenResolution(
                        legacyDevice.manufacturer,
                        legacyDevice.model
                    )
                }
            }
            return mPlayerSurfaceFragmentView
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinds the chart from the controller that onCreateView gave it.
        mMetricChart?.unsetPlayerController()
    }

    /**
     * Turns trickplay mode off and rebuilds the controller's existing trickplay configuration with
     * SEEK speedup and audio disabled during trickplay. It does nothing when there is no
     * controller.
     */
    private fun initTrickplayConfiguration() {
        val playerController: PlayerController = mPlayerView?.playerController ?: return
        playerController.enableTrickplayMode(false)
        playerController.trickplayConfiguration =
            TrickplayConfiguration.Builder(playerController.trickplayConfiguration)
                .speedupMode(TrickplayConfiguration.SpeedupMode.SEEK)
                .keepAudioEnabled(false)
                .get()
    }

    override fun setMetricsVisible(visible: Boolean) {
        mMetricChart?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Resumes through the lifecycle delegate, the same path resumeLifecycleDelegate uses.
     */
    override fun resume() {
        mPlayerView?.lifecycleDelegate?.resume()
    }

    override fun releasePlayer() {
        mPlayerView?.playerController?.release()
    }

    override fun onStop() {
        super.onStop()
        // Passes true here, while stopPlayer passes false to the same releasePlayer call.
        mPlayerView?.lifecycleDelegate?.releasePlayer(true)
    }

    /**
     * Leaves trickplay first, then removes the surface, clears the backgrounded flag and releases
     * both the controller and the delegate's player. Afterwards a new startSurfacePlayback is
     * needed to play again.
     */
    override fun stopPlayer() {
        resetTrickPlay()
        mPlayerView?.removeSurface()
        mPlayerView?.playerController?.setBackgrounded(false)
        mPlayerView?.playerController?.release()
        mPlayerView?.lifecycleDelegate?.releasePlayer(false)
    }

    /**
     * Releases the controller and drops both references. From here on every method in this class
     * runs into a null view and does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayerView?.playerController?.release()
        mPlayerView?.playerController = null
        mPlayerView = null
    }

    override fun onSeekRangeChanged(start: Long, end: Long) {
        Log.d(TAG, "Seek ranged changed: $start-$end")
        // Example: a range of 1,000 to 61,000 gives a duration of 60,000.
        mDuration = end - start
        // Min and max are kept only for range starts above this threshold. A range starting at 0
        // updates mDuration but leaves both positions unchanged.
        if (start > 1_000_000_000L) {
            mMinPosition = start
            mMaxPosition = end
        }
    }

    override fun onSeekTo(position: Long) {
        Log.d(TAG, "Seeking to: $position")
    }

    /**
     * The listener gets the position in the same units the controller reported it. After that it
     * is multiplied by 1000 so it can be compared with seekRangeEndUs, and the live latency is
     * scaled the same way.
     */
    override fun onPlaybackPositionChanged(positionMs: Long) {
        mVideoPlayerVisualListener?.videoPlaybackPositionChanged(positionMs)
        val playerController: PlayerController = mPlayerView?.playerController ?: return
        val liveLatency = playerController.liveEdgeLatency * 1000
        val seekRangeEnd = playerController.seekRangeEndUs
        val position = positionMs * 1000
        Log.v(
            TAG,
            "onPlaybackPositionChanged $position seekRange[0, $seekRangeEnd]"
        )
        // Only linear playback with a negative position jumps back. The target is the seek range
        // end minus the scaled latency, clamped at 0. Example: an end of 90,000,000 and a latency
        // of 15,000 (scaled to 15,000,000) give 75,000,000.
        if (PlaybackHelper.getCurrentPlaybackInfo() is LinearPlaybackInfo && position < 0L) {
            val catchUpPosition = (seekRangeEnd - liveLatency).coerceAtLeast(0L)
            Log.d(TAG, "We are in the danger zone! Catching up to position $catchUpPosition")
            mPlayerView?.playerController?.position = catchUpPosition
        }
    }

    /**
     * Does nothing when seek thumbnails are disabled. Otherwise it asks the ThumbsPlugin component
     * for a thumbnail on the main thread and positions the preview with setSeekPreviewRect once
     * the component reports the thumbnail's rect.
     */
    override fun onSeekbarScrubbed(
        seekBar: SeekBar,
        progress: Int,
        thumbnailBottom: Int,
        thumbnailScaleFactor: Int
    ) {
        if (!GlobalSettingsManager.seekThumbnailsEnabled) {
            return
        }

        ThreadHelper.runOnMainThread {
            val thumbView =
                mPlayerView?.getComponent(ThumbsPlugin.ThumbnailViewComponent::class.java)
            // Seek bar progress is multiplied by 1000 for the thumbnail lookup, so progress 125
            // requests position 125,000.
            val position = progress.toLong() * 1000
            if (thumbView != null) {
                thumbView.show(position) { thumbnailRect: Rect, _, _ ->
                    val playerView: View = mPlayerView?.videoView ?: return@show
                    setSeekPreviewRect(
                        seekBar,
                        playerView,
                        thumbnailBottom,
                        thumbnailScaleFactor,
                        thumbnailRect
                    )
                }
            }
        }
    }

    /**
     * Hides the thumbnail on the main thread, under the same setting check that guards showing it.
     */
    override fun onSeekbarReleased() {
        if (!GlobalSettingsManager.seekThumbnailsEnabled) {
            return
        }

        ThreadHelper.runOnMainThread {
            val thumbView =
                mPlayerView?.getComponent(ThumbsPlugin.ThumbnailViewComponent::class.java)
            thumbView?.hide()
        }
    }

    /**
     * Acts only once the controller reports at least one audio track and at least one video
     * quality. Until both lists are non-empty, model changes are ignored, so no preference is
     * applied to a half-loaded stream.
     */
    override fun onPlayerModelChanged() {
        val hasAudioTracks: Boolean =
            mPlayerView?.playerController?.audioTracks?.isNotEmpty() ?: false
        val hasVideoQualities: Boolean =
            mPlayerView?.playerController?.videoQualities?.isNotEmpty() ?: false

        if (hasAudioTracks && hasVideoQualities) {
            // The flag is set by startSurfacePlayback and cleared here, so the full setup (tracks,
            // ABR configuration, previous quality, subtitle style) runs once per started stream.
            if (mLoadPlayerSettingsInfo) {
                mLoadPlayerSettingsInfo = false

                setAudioTrack(getPreferredAudioTrack())
                setSubtitleTrack(getPreferredSubtitleTrack())

                // Set initial quality
                mPlayerView?.playerController?.setAbrConfiguration(
                    savedAbrConfig ?: createAbrConfig()
                )
                // A config saved by onFatalErrorOccurred is used for exactly one stream load and
                // then dropped. The next load builds a fresh config with createAbrConfig.
                savedAbrConfig = null
                // This runs after the ABR configuration is applied, so a previously chosen quality
                // found among the current tracks overrides the initial selection that
                // configuration made.
                val checkPreviousVideoQuality = PlayerUtil.getVideoQuality(
                    UserPreferences.previousVideoQuality,
                    mapVideoQualityTracks()
                )
                if (checkPreviousVideoQuality != null) {
                    Log.d(TAG, "Setting quality to: ${checkPreviousVideoQuality.height}")
                    setQuality(checkPreviousVideoQuality)
                }
                if (mPlayerView?.playerController?.subtitleTracks != null) {
                    Log.d(
                        "closedcaption",
                        "subtitle tracks empty: ${mPlayerView?.playerController?.subtitleTracks!!.isEmpty()}"
                    )
                }

                // Subtitle styling is applied once per stream. createSubtitleStyle returns null
                // when the fragment has no context.
                mPlayerView?.playerController?.setSubtitlesStyle(createSubtitleStyle())
            } else {
                // Later model changes for the same stream only re-apply the preferred audio and
                // subtitle tracks. ABR and quality are left as they are.
                setAudioTrack(getPreferredAudioTrack())
                setSubtitleTrack(getPreferredSubtitleTrack())
            }
        }
    }

    /**
     * Pulls the position back when it lies beyond a newly reported duration. Example: position
     * 7,200 with a new duration of 7,000 moves to 7,000.
     */
    override fun onDurationChanged(duration: Long) {
        Log.d(TAG, "Duration changed: $duration")
        if ((mPlayerView?.playerController?.position ?: 0L) > duration) {
            mPlayerView?.playerController?.position = duration
        }
    }

    override fun onStateChanged(newState: PlayerController.State) {
        Log.d(TAG, "Player state: ${newState.name}")

        when (newState) {
            PlayerController.State.Buffering -> {
                // While a connectivity-lost warning is pending, buffering shows the connectivity
                // error instead of touching the progress bar.
                if (checkConnectivityLost()) {
                    return
                }
                // In trickplay, buffering hides the progress bar rather than showing it.
                if (!isTrickPlay()) {
                    mVideoPlayerVisualListener?.showProgressBar()
                } else {
                    mVideoPlayerVisualListener?.hideProgressBar()
                }
            }
            PlayerController.State.Preparing -> {
                // A new preparation clears any pending connectivity-lost flag from the previous
                // attempt.
                connectivityLostErrorFound = false
                if (!isTrickPlay()) {
                    mVideoPlayerVisualListener?.showProgressBar()
                } else {
                    mVideoPlayerVisualListener?.enableVideoControlsInteraction()
                }
            }
            PlayerController.State.Idle -> {
                mVideoPlayerVisualListener?.disableVideoControlsInteraction()
            }
            PlayerController.State.Pausing -> {
                if (!isTrickPlay()) {
                    mVideoPlayerVisualListener?.hideProgressBar()
                    mVideoPlayerVisualListener?.enableVideoControlsInteraction()
                }
            }
            PlayerController.State.Playing -> {
                mVideoPlayerVisualListener?.hideError()
                if (!isTrickPlay()) {
                    mVideoPlayerVisualListener?.hideProgressBar()
                    mVideoPlayerVisualListener?.enableVideoControlsInteraction()
                }
            }
            PlayerController.State.Finished -> {
                mVideoPlayerVisualListener?.playbackFinished()
                mVideoPlayerVisualListener?.enableVideoControlsInteraction()
            }
        }
    }

    override fun onFullyBuffered() {}

    override fun onSeekCompleted() {}

    override fun onVideoSizeChanged(width: Int, height: Int, pixelRatioUsed: Float) {}

    override fun onSpeedChanged(speed: Float) {}

    override fun onTrackKeyStatusChanged() {}

    override fun onDisplayChanged(displayInfo: DisplayInfo, isHdr: Boolean) {}

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {}

    /**
     * Builds the subtitle style from dimension and colour resources. The typeface index, edge
     * colour and edge type are fixed values passed to the builder.
     */
    private fun createSubtitleStyle(): SubtitlesStyle? {
        val currentContext: Context = context ?: return null
        val widevineSubtitlesStyle: SubtitlesStyle
        val builder: SubtitlesStyle.Builder =
            SubtitlesStyle.Builder.create(currentContext, false)
        builder.typeface(SubtitleFonts.get(1, currentContext))
        builder.edgeColor(Color.BLACK, true)
        builder.edgeType(2, true)
        val fontSize =
            currentContext.resources.getDimension(R.dimen.subtitle_font_size).toInt()
        // The boolean passed with the size is true only when the resource resolves to a non-zero
        // size.
        builder.fontSize(fontSize, fontSize != 0)
        builder.regionColor(
            ContextCompat.getColor(currentContext, R.color.transparent),
            true
        )
        val bottomMargin =
            currentContext.resources.getDimension(R.dimen.subtitle_margin_bottom).toInt()
        builder.bottomMargin(bottomMargin)

        widevineSubtitlesStyle = builder.get()

        return widevineSubtitlesStyle
    }

    /**
     * Stored so that onCreateView can attach a listener that was set before the PlayerView
     * existed.
     */
    private var mKeyListener: View.OnKeyListener? = null

    override fun setOnKeyListener(onKeyListener: View.OnKeyListener?) {
        mKeyListener = onKeyListener
        mPlayerView?.setOnKeyListener(onKeyListener)
    }

    /**
     * Registers this fragment with the current controller, so the PlayerListener callbacks in this
     * class start arriving.
     */
    override fun refreshPlayerListener() {
        mPlayerView?.playerController?.addPlayerListener(this)
    }

    override fun setPlayerVisible(visible: Boolean) {
        mPlayerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private var mMerchant: String? = null
    override fun setMerchant(merchant: String?) {
        mMerchant = merchant
    }

    private var mPlaybackBundle: Bundle? = null

    /**
     * Each call builds a new Bundle, which open reads: the DRM setup, the URL and start position,
     * network, trickplay, buffer and live settings, and the preferred languages. It also sets
     * whether playback starts playing, which is true unless the playback start action is PAUSE.
     */
    private fun createPlaybackBundle(): Bundle {
        val bundle = Bundle()
        val playbackInfo =
            PlaybackHelper.getCurrentPlaybackInfo()

        // DRM CONFIGURATION
        if (playbackInfo?.manifestDrmEnabled == true &&
            UserPreferences.customerId != null
        ) {
            // A Widevine DRM configuration is added only when the manifest is DRM-enabled and a
            // customer id exists. Missing session id and merchant values are passed as empty
            // strings.
            val requestUrl = DrmTodayConfig.License.url
            val drmConfiguration =
                DrmTodayConfiguration.Builder(
                    requestUrl,
                    UserPreferences.customerId ?: "",
                    playbackInfo.drmSessionId ?: "",
                    mMerchant ?: "",
                    playbackInfo.drmAssetId,
                    Drm.Widevine
                )
                    .authToken(playbackInfo.drmAuthToken)
                    .get()
            bundle.putParcelable(
                "INTENT_DRM_CONFIGURATION",
                drmConfiguration
            )
        }

        bundle.putBoolean(
            "INTENT_PRESERVE_PLAYER_VIEW_SURFACE",
            true
        )

        // URL AND POSITION
        var position: Long =
            if (PlaybackHelper.isCurrentLive()) {
                // Live playback always opens at position 0.
                0L
            } else {
                // Non-live content resumes from a non-zero bookmark. Advertisements, and content
                // without a bookmark, open at 1.
                if (playbackInfo !is AdvertisementPlaybackInfo && PlaybackHelper.getBookmark() != 0L) {
                    PlaybackHelper.getBookmark()
                } else {
                    1L
                }
            }

        bundle.putString(
            "INTENT_URL",
            PlaybackHelper.getCurrentPlaybackInfo()?.manifestUrl
        )
        bundle.putBoolean("INTENT_PAUSE_ON_HDMI_DISCONNECTED", false)
        bundle.putLong("INTENT_POSITION_TO_PLAY", position)

        // VIDEO FILTER CONFIGURATION
        if (GlobalSettingsManager.playerDisableVideoFilter) {
            bundle.putParcelable(
                "INTENT_VIDEO_FILTER",
                SdkConsts.VIDEO_FILTER_NONE
            )
        }

        // NETWORK CONFIGURATION
        val networkConfiguration = NetworkConfiguration.Builder()
            .connectionTimeoutMs(5000)
            .readTimeoutMs(8000)
            .retryConfiguration(
                RetryConfiguration.Builder()
                    .maxAttempts(
                        5
                    )
                    .baseDelayMs(500)
                    .get()
            )
            .get()
        bundle.putParcelable(
            "INTENT_NETWORK_CONFIGURATION",
            networkConfiguration
        )

        // TRICKPLAY CONFIGURATION
        bundle.putParcelable(
            "INTENT_TRICKPLAY_CONFIGURATION",
            TrickplayConfiguration.Builder().speedupMode(TrickplayConfiguration.SpeedupMode.SEEK)
                .keepAudioEnabled(false).get()
        )

        // BUFFER CONFIGURATION
        val bufferConfiguration = BufferConfiguration() // default
        bufferConfiguration.backBufferDurationMs = 15000
        bufferConfiguration.highMediaTimeMs = 20000
        bufferConfiguration.prioritizeTimeOverSizeThresholds = true
        bundle.putParcelable(
            "INTENT_BUFFER_CONFIGURATION",
            bufferConfiguration
        )

        // LIVE CONFIGURATION
        val liveConfiguration = LiveConfiguration()
        liveConfiguration.liveEdgeLatencyMs = 15000
        bundle.putParcelable(
            "INTENT_LIVE_CONFIGURATION",
            liveConfiguration
        )

        // CONFIGURATION FROM SETTINGS
        if (UserPreferences.subtitlePref1.lowercase(Locale.ROOT) != "none") {
            // A preferred subtitle language is passed only when the first subtitle preference is
            // not "none". The next block applies the same rule to audio.
            bundle.putString(
                "INTENT_PREFERRED_TEXT_LANGUAGE",
                LocaleManager.convertLocaleCodeToLanguages(UserPreferences.subtitlePref1)
            )
        }
        if (UserPreferences.audioPref1.lowercase(Locale.ROOT) != "none") {
            bundle.putString(
                "INTENT_PREFERRED_AUDIO_LANGUAGE",
                LocaleManager.convertLocaleCodeToLanguages(UserPreferences.audioPref1)
            )
        }

        // START STATE CONFIGURATION
        bundle.putBoolean(
            "INTENT_START_PLAYING",
            playbackInfo?.playbackStartAction != PlaybackStartAction.PAUSE
        )

        return bundle
    }

    override fun resetTrickPlay() {
        initTrickplayConfiguration()
    }

    /**
     * Reopens the current playback at the controller's current position, or at the bookmark when
     * there is no controller, and always starts playing. It does nothing when there is no playback
     * info or no view.
     */
    override fun restart() {
        val playbackInfo = PlaybackHelper.getCurrentPlaybackInfo()
        if (playbackInfo != null && mPlayerView != null) {
            mPlaybackBundle = createPlaybackBundle()
            mPlaybackBundle?.putBoolean("INTENT_START_PLAYING", true)
            mPlaybackBundle?.putLong(
                "INTENT_POSITION_TO_PLAY",
                mPlayerView?.playerController?.position
                    ?: PlaybackHelper.getBookmark()
            )

            // The old session is released before the new bundle is opened. If open throws,
            // playback moves on to the next stream instead of surfacing the error.
            mPlayerView?.playerController?.release()
            try {
                mPlayerView?.playerController?.open(mPlaybackBundle!!)
            } catch (e: Exception) {
                PlaybackHelper.startNextStream()
            }
        }
    }

    /**
     * Marks the next full model change for one-time settings setup, stores the retry inputs and
     * the replay offset (0 for advertisements), builds the bundle, and then reopens the controller
     * in the same way restart does.
     */
    override fun startSurfacePlayback(action: AssetAction?, shouldRetry: Boolean) {
        mLoadPlayerSettingsInfo = true
        mRetryAction = action
        mRetryStartStream = shouldRetry
        mReplayOffset =
            if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
                0L
            } else {
                PlaybackHelper.getCurrentStream()?.asset?.bookmarkOffset?.toLong()
                    ?: 0L
            }

        mPlaybackBundle = createPlaybackBundle()

        // Records the current channel id, or the asset id when there is no channel id.
        if (getCurrentPlaybackId() != lastPlaybackId) {
            lastPlaybackId = getCurrentPlaybackId()
        }

        mPlayerView?.playerController?.release()
        try {
            mPlayerView?.playerController?.open(mPlaybackBundle!!)
        } catch (e: Exception) {
            PlaybackHelper.startNextStream()
        }
    }

    private fun setAudioTrack(audioTrack: Any?) {
        if (audioTrack == null || audioTrack is AudioTrack) {
            // Accepts a raw SDK track, a BranoVexAudioTrack wrapper, or null, which clears the
            // track. Any other type is ignored.
            mPlayerView?.playerController?.audioTrack = audioTrack as AudioTrack?
        } else if (audioTrack is BranoVexAudioTrack) {
            // A wrapper produced by getAudioTrack is unwrapped to its SDK track, so tracks handed
            // to the UI can be passed back in unchanged.
            mPlayerView?.playerController?.audioTrack =
                audioTrack.audioTrack
        }
    }

    override fun onAudioTrackSelected(audioTrack: Any?) {
        setAudioTrack(audioTrack)
    }

    private fun setQuality(quality: VideoQualityInterface?) {
        // A quality that is not a BranoVexVideoQuality clears the player quality, but it is still
        // stored as the selected quality.
        val videoQuality = quality as? BranoVexVideoQuality
        mPlayerView?.playerController?.videoQuality = videoQuality?.videoQuality
        // The stored value is what getVideoQualityTrack returns; the controller is not queried for
        // it.
        mSelectedQuality = quality
    }

    override fun onQualitySelected(quality: VideoQualityInterface?) {
        setQuality(quality)
    }

    /**
     * Null clears the subtitle track. SDK tracks are set directly and BranoVexSubtitleTrack
     * wrappers are unwrapped. Any other type is ignored.
     */
    private fun setSubtitleTrack(subtitleTrack: Any?) {
        if (subtitleTrack == null || subtitleTrack is SubtitleTrack) {
            mPlayerView?.playerController?.subtitleTrack = subtitleTrack as? SubtitleTrack
        } else if (subtitleTrack is BranoVexSubtitleTrack) {
            mPlayerView?.playerController?.subtitleTrack =
                subtitleTrack.subtitleTrack
        }
    }

    override fun onSubtitleTrackSelected(subtitleTrack: Any?) {
        setSubtitleTrack(subtitleTrack)
    }

    override fun isTrickPlay(): Boolean {
        return mPlayerView?.playerController?.isTrickplayMode ?: false
    }

    override fun isPlaying(): Boolean {
        return mPlayerView?.playerController?.isPlaying ?: false
    }

    /**
     * Counts as paused only when the controller state is Pausing. It is false when there is no
     * controller.
     */
    override fun isPaused(): Boolean =
        mPlayerView?.playerController?.playerState == PlayerController.State.Pausing

    /**
     * This can only be true in debug builds, the only ones that bind a chart.
     */
    override fun isMetricsVisible(): Boolean =
        mMetricChart != null && mMetricChart?.visibility == View.VISIBLE

    /**
     * Wraps the active SDK track in BranoVexAudioTrack, which setAudioTrack accepts again. It
     * returns null when no track is active or there is no controller.
     */
    override fun getAudioTrack(): Any? {
        val track = mPlayerView?.playerController?.audioTrack
        return if (track != null) {
            BranoVexAudioTrack(track)
        } else {
            null
        }
    }

    override fun getSubtitleTrack(): Any? {
        val track = mPlayerView?.playerController?.subtitleTrack
        return if (track != null) {
            BranoVexSubtitleTrack(track)
        } else {
            null
        }
    }

    override fun getVideoQualityTrack(): VideoQualityInterface? = mSelectedQuality

    override fun getAudioTracks(): List<Any>? {
        return mapAudioTracks()
    }

    override fun getSubtitleTracks(): List<Any>? {
        return mapSubtitleTracks()
    }

    override fun getVideoQualityTracks(): List<VideoQualityInterface>? {
        return mapVideoQualityTracks()
    }

    /**
     * This surface always reports 0 as the time-shift start.
     */
    override fun getTimeShiftStartPosition(): Long {
        return 0L
    }

    /**
     * Wraps the SDK exception and sends it down the same severity-based path as errors reported
     * through handleError.
     */
    override fun onError(e: BranovexPlayerException) {
        handleError(BranoVexPlayerException(e))
    }

    /**
     * True once the controller is playing, in trickplay or paused.
     */
    override fun hasStarted(): Boolean {
        return isPlaying() || isTrickPlay() || isPaused()
    }

    /**
     * Only severities 2, 1 and 0 are handled. Any other severity is logged by the line below and
     * otherwise ignored.
     */
    override fun handleError(e: PlayerException) {
        Log.e(TAG, "handleError: $e")
        // The response is built only when a branch reads it, so info-level events never build a
        // stack trace string.
        val response: ErrorResponse by lazy { createErrorResponse(e) }

        // Severity: 2 = error, 1 = warning, 0 = info
        when (e.severity) {
            2 -> handleErrorSeverity(e, response)
            1 -> handleWarningSeverity(e, response)
            0 -> handleInfoSeverity(e)
        }
    }

    private fun handleErrorSeverity(
        e: PlayerException,
        response: ErrorResponse
    ) {
        // Every error-severity event is logged with the PLAYER originator before the type decides
        // what happens next.
        PlaybackHelper.logError(Originator.PLAYER, response)

        when {
            // Behind live window
            e.type == 22 -> {
                Log.d(TAG, "Behind live window restart?")
                // A restart is allowed while the retry budget lasts. The manifest is reloaded
                // first and restart runs in its callback, so the new bundle picks up the refreshed
                // manifest URL.
                if (canRestartAfterBehindLiveWindow()) {
                    PlaybackHelper.reinitializeManifest { restart() }
                    registerRestartAfterBehindLiveWindowRetry()
                } else {
                    // Once retries are exhausted, the ABR configuration saved for the restart is
                    // dropped so it cannot reach a later stream, and the player is stopped before
                    // the error is shown.
                    savedAbrConfig = null
                    stopPlayer()
                    mVideoPlayerVisualListener?.displayError("error_streaming")
                }
            }
            // Decryption failure
            e.type == 6 -> {
                mVideoPlayerVisualListener?.displayError("error_streaming_video_decryption")
            }
            else -> {
                // Advertisement failures are reported to the advertisement log before the
                // skip-or-show decision below.
                if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
                    val advertisement =
                        (PlaybackHelper.getCurrentPlaybackInfo() as AdvertisementPlaybackInfo).advertisement
                    LogManager.logAdvertisement(
                        CategorySubType.ADVERTISEMENT_ERROR,
                        advertisement.type,
                        advertisement,
                        false,
                        response,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                }
                // A failed advertisement is skipped only when a next stream exists. Otherwise, ads
                // and content alike show the streaming error.
                if (PlaybackHelper.nextstreamAvailable() &&
                    PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo
                ) {
                    // Ignore error - it's an ad anyway
                    PlaybackHelper.startNextStream()
                } else {
                    mVideoPlayerVisualListener?.displayError("error_streaming")
                }
            }
        }
    }

    /**
     * Works as a sliding window. With a maximum of 3 and a window of 60,000 ms and retries at 10
     * s, 20 s and 30 s, a call at 65 s returns false because 10 s + 60 s is not earlier than now.
     * A call at 75 s drops the 10 s entry and returns true.
     */
    private fun canRestartAfterBehindLiveWindow(): Boolean {
        if (behindLiveWindowRetries.size < GlobalSettingsManager.playerMaxBehindLiveWindowRetries) {
            return true
        }

        // With a maximum of 0 the deque is empty here, so restarts are never allowed.
        val oldestRetry = behindLiveWindowRetries.peekFirst() ?: return false
        if (oldestRetry + GlobalSettingsManager.playerBehindLiveWindowRetryWindow <
            SystemClock.elapsedRealtime()
        ) {
            // Only one expired entry is removed per call, and the caller then adds the new
            // timestamp, so the size stays at the maximum.
            behindLiveWindowRetries.removeFirst()
            return true
        }

        return false
    }

    /**
     * Must run after each allowed restart, or canRestartAfterBehindLiveWindow keeps granting
     * restarts without limit.
     */
    private fun registerRestartAfterBehindLiveWindowRetry() {
        behindLiveWindowRetries.addLast(SystemClock.elapsedRealtime())
    }

    private fun handleWarningSeverity(
        e: PlayerException,
        response: ErrorResponse
    ) {
        // Warnings whose code is in the configured ignore list are only written to the debug log
        // and are not reported.
        if (response.errorCode !in GlobalSettingsManager.analyticsIgnoredBranoVexPlayWarnings) {
            PlaybackHelper.logError(null, response, true)
        } else {
            Log.d(TAG, "Ignore PLAY_WARNING ${response.errorCode}")
        }

        // Connectivity lost
        if (e.type == 20) {
            // Sets the flag first and then checks the state. If the player is already buffering,
            // the error shows now; otherwise it shows on the next Buffering state.
            connectivityLostErrorFound = true
            checkConnectivityLost()
        }
    }

    private fun handleInfoSeverity(e: PlayerException) {
        // Connectivity regained
        if (e.type == 21) {
            connectivityLostErrorFound = false
        }
    }

    /**
     * The error code is the SDK's string for the exception type, and the message is the
     * exception's text. A stack trace is attached only when there is a cause with at least one
     * frame.
     */
    private fun createErrorResponse(exception: PlayerException): ErrorResponse {
        val errorResponse = ErrorResponse()

        exception.type?.let {
            errorResponse.errorCode = BranovexPlayerException.typeString(it)
        }
        errorResponse.errorMessage = exception.toString()

        exception.cause?.let {
            val stackTrace = it.stackTrace
            if (stackTrace.isNotEmpty()) {
                val maxLines: Int = GlobalSettingsManager.stackTraceMaximumLines

                // The first maxLines frames are joined with newlines and the trailing newline is
                // dropped. Example: frames a and b give "a\nb".
                errorResponse.stackTrace =
                    it.stackTrace
                        .take(maxLines)
                        .fold(StringBuilder(), { sb, element ->
                            sb.append("$element\n")
                        })
                        .toString()
                        .dropLast(1)
            }
        }

        return errorResponse
    }

    /**
     * The controller position is divided by 1000 with integer division, so 125,900 becomes 125.
     * setPlayerSurfacePosition applies the reverse scaling.
     */
    override fun getCurrentPlaybackPosition(): Long {
        val playerPositionInMills = mPlayerView?.playerController?.position ?: 0L
        return playerPositionInMills / 1000L
    }

    /**
     * Uses the same divide-by-1000 scaling as the position, and 0 when there is no controller.
     */
    override fun getLiveStartTime(): Long {
        val liveStartTimeMillis = mPlayerView?.playerController?.liveStartTime ?: 0L
        return liveStartTimeMillis / 1000L
    }

    override fun getPlayerDuration(): Long {
        val durationInMillis = mPlayerView?.playerController?.duration ?: 0L
        return durationInMillis / 1000L
    }

    /**
     * The speed is applied only when enabling. Disabling leaves the last speed set on the
     * controller.
     */
    override fun setTrickPlayMode(speed: Float, enable: Boolean) {
        Log.d(TAG, "setTrickPlayMode(speed=$speed, enable=$enable)")
        mPlayerView?.playerController?.enableTrickplayMode(enable)
        if (enable) {
            mPlayerView?.playerController?.setSpeed(speed)
        }
    }

    override fun pause() {
        mPlayerView?.playerController?.pause()
    }

    override fun play() {
        mPlayerView?.playerController?.play()
    }

    /**
     * Multiplies by 1000, the reverse of getCurrentPlaybackPosition, so 125 becomes 125,000.
     */
    override fun setPlayerSurfacePosition(position: Long) {
        mPlayerView?.playerController?.position = position * 1000
    }

    override fun getVolume(): Float = mPlayerView?.playerController?.volume ?: 0.0f

    override fun setVolume(volume: Float) {
        mPlayerView?.playerController?.setVolume(volume)
    }

    /**
     * Returns null when there is no controller and an empty list when it has no tracks. Each SDK
     * track is wrapped in BranoVexAudioTrack; the two mappers below do the same for subtitles and
     * qualities.
     */
    private fun mapAudioTracks(): List<AudioTrackInterface>? {
        val audioTracks = mPlayerView?.playerController?.audioTracks ?: return null
        var list = ArrayList<AudioTrackInterface>(audioTracks.size);

        audioTracks.forEach { model: AudioTrack? ->
            list.add(BranoVexAudioTrack(model!!))
        }

        return list
    }

    private fun mapSubtitleTracks(): List<SubtitleInterface>? {
        val subtitleTracks = mPlayerView?.playerController?.subtitleTracks ?: return null
        var list = ArrayList<SubtitleInterface>(subtitleTracks.size);

        subtitleTracks.forEach { model: SubtitleTrack? ->
            list.add(BranoVexSubtitleTrack(model!!))
        }

        return list
    }

    private fun mapVideoQualityTracks(): List<VideoQualityInterface>? {
        val videoQualities = mPlayerView?.playerController?.videoQualities ?: return null
        var list = ArrayList<VideoQualityInterface>(videoQualities.size);

        videoQualities.forEach { model: VideoTrackQuality? ->
            list.add(BranoVexVideoQuality(model!!))
        }

        return list
    }

    /**
     * All three lookups run up front against the same mapped list. If nothing matches, the first
     * track wins, and the result is null only when there are no tracks.
     */
    private fun getPreferredAudioTrack(): AudioTrackInterface? {
        val audioTracks = mapAudioTracks()
        // Check language preference and select best matching audio stream
        val languagePrefTrack = PlayerUtil.getAudioTrack(
            PlayerSharedPreferences.audioLanguage,
            UserPreferences.audioPrefChannels, audioTracks
        )
        val audioPref1 = PlayerUtil.getAudioTrack(
            UserPreferences.audioPref1,
            UserPreferences.audioPrefChannels, audioTracks
        )
        val audioPref2 = PlayerUtil.getAudioTrack(
            UserPreferences.audioPref2,
            UserPreferences.audioPrefChannels, audioTracks
        )

        val chosenTrack: AudioTrackInterface? = if (languagePrefTrack != null) {
            // there is a match for the current language preference
            languagePrefTrack
        } else if (audioPref1 != null) {
            // check first pref
            audioPref1
        } else if (audioPref2 != null) {
            // check second pref
            audioPref2
        } else {
            // no matches, return first available audio track
            audioTracks?.firstOrNull()
        }
        return chosenTrack
    }

    /**
     * Returns null unless a track matches. setSubtitleTrack then clears subtitles, so a null here
     * means subtitles are off.
     */
    private fun getPreferredSubtitleTrack(): SubtitleInterface? {
        var chosenTrack: SubtitleInterface? = null
        val subtitleTracks = mapSubtitleTracks()

        val byLanguageAndId =
            PlayerUtil.getSubtitleTrack(
                PlayerSharedPreferences.subtitleLanguage,
                PlayerSharedPreferences.subtitleTrackId, subtitleTracks
            )

        val subtitleTrack1 =
            PlayerUtil.getSubtitleTrack(
                UserPreferences.subtitlePref1, null, subtitleTracks
            )

        val subtitleTrack2 =
            PlayerUtil.getSubtitleTrack(
                UserPreferences.subtitlePref2, null, subtitleTracks
            )

        // A track matching the saved language and track id wins. Each fallback step is taken only
        // while the preference before it is not "none". Example: a saved language of "none" with
        // no id match gives null, even if subtitlePref1 matches a track.
        if (byLanguageAndId != null) {
            chosenTrack = byLanguageAndId
        } else if (PlayerSharedPreferences.subtitleLanguage.lowercase(Locale.ROOT) != "none") {
            if (subtitleTrack1 != null) {
                chosenTrack = subtitleTrack1
            } else if (UserPreferences.subtitlePref1.lowercase(Locale.ROOT) != "none") {
                if (subtitleTrack2 != null) {
                    chosenTrack = subtitleTrack2
                } else if (UserPreferences.subtitlePref2.lowercase(Locale.ROOT) != "none" &&
                    subtitleTrack2 != null
                ) {
                    chosenTrack = subtitleTrack2
                }
            }
        }
        return chosenTrack
    }

    /**
     * Holds the quality chosen by the user or set from saved preferences. It is null when ABR
     * picks freely.
     */
    private var mSelectedQuality: VideoQualityInterface? = null

    /**
     * Set only by onFatalErrorOccurred for a behind-live-window error. It is consumed by the next
     * full model change, or cleared when the restart budget runs out.
     */
    private var savedAbrConfig: AbrConfiguration? = null
    /**
     * Set by a connectivity-lost warning and cleared by a connectivity-regained info event or by
     * Preparing. checkConnectivityLost reads it.
     */
    private var connectivityLostErrorFound = false

    /**
     * Starts from PlayerUtil's initial quality, and a user-preferred quality replaces it. The
     * track index, or -1 when there is none, is passed to the builder, and the second argument is
     * true only when a user preference matched.
     */
    private fun setInitialQuality(abrConfigBuilder: AbrConfiguration.Builder) {
        val branoVexVideoQualityModels: List<VideoQualityInterface>? =
            mapVideoQualityTracks()
        var initialQuality: VideoQualityInterface? =
            PlayerUtil.getInitialQuality(branoVexVideoQualityModels)
        mSelectedQuality = null

        val userPreferredQuality =
            PlayerUtil.getUserPreferredQuality(
                branoVexVideoQualityModels
            )
        if (userPreferredQuality != null) {
            mSelectedQuality = userPreferredQuality
            initialQuality = mSelectedQuality
        }

        abrConfigBuilder.initialTrackSelection(
            if (initialQuality == null) -1 else initialQuality.trackIndex,
            mSelectedQuality != null
        )
    }

    /**
     * True when there is any subtitle track, more than one audio track or more than one quality.
     * Example: one audio track, one quality and no subtitles gives false.
     */
    override fun hasPlayerSettings(): Boolean {
        val playerController: PlayerController = mPlayerView?.playerController ?: return false
        return playerController.subtitleTracks.isNotEmpty() ||
            playerController.audioTracks.size > 1 ||
            playerController.videoQualities.size > 1
    }

    /**
     * Negative settings values leave their builder option unset.
     */
    private fun createAbrConfig(): AbrConfiguration {
        val builder = AbrConfiguration.Builder()
        val minBufferLive = GlobalSettingsManager.playerMinSafetyBufferMsLive
        val minBufferVoD = GlobalSettingsManager.playerMinSafetyBufferMsNonLive
        val qualityDecreaseDelay =
            GlobalSettingsManager.playerTimeToChangeQualityAfterTrickPlayMs

        // A live stream uses the live buffer value when it is non-negative. Otherwise it falls
        // through to the non-live value, so a live stream with -1 and a non-live value of 8,000
        // gets 8,000.
        if (PlaybackHelper.isCurrentLive() && minBufferLive >= 0L) {
            builder.maxDurationForQualityDecrease(minBufferLive, TimeUnit.MILLISECONDS)
        } else if (minBufferVoD >= 0L) {
            builder.maxDurationForQualityDecrease(minBufferVoD, TimeUnit.MILLISECONDS)
        }

        if (qualityDecreaseDelay >= 0L) {
            builder.minDurationToRetainAfterDiscard(qualityDecreaseDelay, TimeUnit.MILLISECONDS)
        }

        // Set initial quality
        setInitialQuality(builder)

        return builder.get()
    }

    /**
     * Only behind-live-window errors are handled here. The current ABR configuration is copied
     * without a fixed initial track and with a tenth of its maximum initial bitrate, and it is
     * kept for the restart that handleErrorSeverity triggers.
     */
    override fun onFatalErrorOccurred(exception: BranovexPlayerException) {
        // Behind live window
        if (exception.type == 22) {
            Log.d(TAG, "Behind live window, saving ABR config")
            val currentPlayerConfig: PlayerConfig? = mPlayerView?.playerController?.playerConfig
            if (currentPlayerConfig != null) {
                val abrConfiguration = currentPlayerConfig.abrConfiguration
                // Example: 5,000,000 becomes 500,000. Values below 10 divide to 0 and are raised
                // to 1.
                val bitrate: Long =
                    (abrConfiguration.maxInitialBitrate / 10).coerceAtLeast(1)
                savedAbrConfig = AbrConfiguration.Builder(
                    currentPlayerConfig.abrConfiguration
                ).initialTrackSelection(-1, false)
                    .maxInitialBitrate(bitrate)
                    .get()
            }
        }
    }

    /**
     * Does nothing while the fragment has no activity or no view.
     */
    override fun startLifecycleDelegate() {
        activity?.let { activity ->
            mPlayerView?.lifecycleDelegate?.start(activity)
        }
    }

    override fun resumeLifecycleDelegate() {
        mPlayerView?.lifecycleDelegate?.resume()
    }

    /**
     * Updated by startSurfacePlayback from getCurrentPlaybackId.
     */
    private var lastPlaybackId: String? = null

    private fun getCurrentPlaybackId(): String? {
        return PlaybackHelper.getCurrentPlaybackInfo()?.channelId
            ?: PlaybackHelper.getCurrentPlaybackInfo()?.assetId
    }

    /**
     * Shows the connectivity error only while the flag is set and the controller is buffering. It
     * returns true in that case, and onStateChanged then skips its own progress bar handling.
     */
    private fun checkConnectivityLost(): Boolean {
        return if (connectivityLostErrorFound &&
            mPlayerView?.playerController?.playerState == PlayerController.State.Buffering
        ) {
            mVideoPlayerVisualListener?.displayError("error_connectivity_lost")
            true
        } else {
            false
        }
    }
}
