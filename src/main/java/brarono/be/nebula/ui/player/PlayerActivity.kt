/*
 * Hosts full-screen video playback: it reads a PlaybackInfo from its launch or new intent and
 * hands it to PlaybackHelper. Once a player surface fragment exists, it schedules the surface
 * start, drives the on-screen controls and a progress timer, and keeps picture-in-picture actions
 * up to date. The surface fragment is created asynchronously after PlayerSurfaceHelper reports
 * that it is initialised, and most player queries delegate to it, returning null, false or zero
 * while it is absent. State is shared through mutable fields (the surface fragment, the start and
 * progress timers, pause timestamps, PiP flags) and the companion flag mMoreInfoOpening, which
 * stops the pause and stop paths from tearing down playback while a detail screen is opened from
 * the player. Closing stores a bookmark, stops playback and then either finishes or rebuilds a
 * back stack to a detail screen, depending on how many app tasks are running.
 */
package brarono.be.nebula.ui.player

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.TaskStackBuilder
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.events.CloseOldDetailViews
import brarono.be.nebula.ui.events.PlaybackInfoRequestFailureEvent
import brarono.be.nebula.ui.player.advertisement.AdvertisementListener
import brarono.be.nebula.ui.player.advertisement.AdvertisementView
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsInterface
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsView
import brarono.be.nebula.ui.util.IntentResolver

import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.andrometv.player.surface.base.VideoPlayerVisualInterface
import com.brarono.andrometv.player.surface.base.VideoStateInterface
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogFragment
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsType
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.andrometv.player.surface.view.PlayerSurfaceHelper
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.playback.PlaybackActivity
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.TrailerPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.core.epg.ChannelRightsRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.settings.PlayerSharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.BuildType
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState
import com.brarono.tv.androidlib.event.application.ApplicationBackgroundedEvent
import com.brarono.tv.androidlib.event.player.KeepAliveFailure
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.PendingIntentUtil
import com.brarono.tv.androidlib.util.PlayerUtils
import com.brarono.tv.androidlib.util.extensions.indexOfOrNull
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.CookieHandler
import java.net.CookieManager
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the callback interfaces of the controls view, the advertisement view, the settings
 * dialog and the player surface, so all of them call into one activity; many of these members only
 * forward to mPlayerSurfaceFragment.
 */
class PlayerActivity : BraronoTvActivity(), PlaybackActivity, VideoPlayerVisualInterface,
  VideoPlayerControlsInterface, VideoStateInterface, AdvertisementListener,
  PlayerSettingsDialogListener {
  /**
   * Public and nullable: set in initPlayerControls and cleared in onDestroy, so every use goes
   * through a safe call.
   */
  var mVideoControls: VideoPlayerControlsView? = null

  override fun getAudioTrack(): Any? =
    mPlayerSurfaceFragment?.getAudioTrack()

  override fun onAudioTrackSelected(audioTrack: Any?) {
    when (audioTrack) {
      is AudioTrackInterface -> {
        // A track without a language is stored as the literal "none", so the saved preference is
        // never empty; e.g. null becomes "" and then "none".
        val audioLanguage = audioTrack.language ?: ""
        PlayerSharedPreferences.audioLanguage = audioLanguage.ifEmpty { "none" }
      }
    }
    // The preference is written before forwarding, so it is kept even when no surface fragment
    // exists and the selection itself has no effect.
    mPlayerSurfaceFragment?.onAudioTrackSelected(audioTrack)
  }

  override fun getSubtitleTrack(): Any? =
    mPlayerSurfaceFragment?.getSubtitleTrack()

  override fun onSubtitleTrackSelected(subtitleTrack: Any?) {
    // A non-null object that is not a SubtitleInterface leaves the preferences unchanged but is
    // still forwarded below.
    when (subtitleTrack) {
      is SubtitleInterface -> {
        val language = subtitleTrack.language ?: ""
        val trackId = subtitleTrack.id ?: ""
        PlayerSharedPreferences.subtitleLanguage = language.ifEmpty { "none" }
        // An empty track id falls back to PREF_NO_SUBS_TRACK_ID, the same value stored when
        // subtitles are explicitly switched off.
        PlayerSharedPreferences.subtitleTrackId =
          trackId.ifEmpty { PlayerUtils.PREF_NO_SUBS_TRACK_ID }
      }
      // A null selection means subtitles off, so both the language and the track id get their "no
      // subtitles" values.
      null -> {
        PlayerSharedPreferences.subtitleLanguage = "none"
        PlayerSharedPreferences.subtitleTrackId = PlayerUtils.PREF_NO_SUBS_TRACK_ID
      }
    }
    mPlayerSurfaceFragment?.onSubtitleTrackSelected(subtitleTrack)
  }

  override fun getVideoQualityTrack(): VideoQualityInterface? =
    mPlayerSurfaceFragment?.getVideoQualityTrack()

  override fun onQualitySelected(quality: VideoQualityInterface?) {
    mPlayerSurfaceFragment?.onQualitySelected(quality)
  }

  /**
   * Handles a relaunch of the running activity: it registers with PlaybackHelper again, closes old
   * detail views and switches to the PlaybackInfo in the new intent.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    PlaybackHelper.activity(this)
    EventBus.getDefault().post(CloseOldDetailViews(true))
    val playbackInfo = intent.getSerializableExtra(PLAYBACK_INFO)
    // Without a PlaybackInfo extra the current stream is stopped; the error text only appears when
    // no debounced start is pending, see stopPlayback(String).
    if (playbackInfo !is PlaybackInfo) {
      stopPlayback("error_streaming")
      return
    }
    mVideoControls?.setPauseButtonImage()
    mAdvertisementView?.hideBreakvertisement()
    // Cancels any pending start and releases the current player before the new stream is
    // requested, so the old stream does not keep playing underneath.
    stopPlayback()
    PlaybackHelper.startPlayback(playbackInfo)
  }

  //region Lifecycle
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_player)
    EventBus.getDefault().post(CloseOldDetailViews(true))
    LogManager.addEvent(
      LogEvent().type(CategoryType.TRACK).subType(CategorySubType.PAGE_VIEW).pageUrl("videoplayer"))
    // Registration comes before playback is requested, so failure events posted while starting are
    // delivered to this activity.
    registerEventBus()
    initPlayerControls()
    initFavorites()
    createPlayerView()
    PlaybackHelper.activity(this)
    // Installs a new process-wide default CookieManager for java.net connections, replacing any
    // handler that was set before.
    CookieHandler.setDefault(CookieManager())
    StartPlaybackHelper.mActivity = this
    // Playback is requested only when the launch intent carries a PlaybackInfo; otherwise the
    // screen opens with nothing playing.
    if (intent.getSerializableExtra(PLAYBACK_INFO) is PlaybackInfo) {
      PlaybackHelper.startPlayback(intent.getSerializableExtra(PLAYBACK_INFO) as PlaybackInfo)
    }
  }

  /**
   * Only registers the initialisation listener from a lifecycle coroutine, which is cancelled with
   * the activity; the fragment itself is built later in createPlayerSurfaceFragment.
   */
  private fun createPlayerView() {
    lifecycleScope.launch {
      PlayerSurfaceHelper.add(playerInitializationListener)
    }
  }

  /**
   * A null fragment from PlayerSurfaceHelper shows the streaming error and leaves
   * mPlayerSurfaceFragment null, so every delegating query returns its default. The assignment
   * goes through the field setter, which stops the player of any previous fragment.
   */
  private fun createPlayerSurfaceFragment() {
    mPlayerSurfaceFragment = PlayerSurfaceHelper.getPlayerSurfaceFragment()
    if (mPlayerSurfaceFragment == null) {
      displayError("error_streaming")
      return
    }
    mPlayerSurfaceFragment?.apply {
      setMerchant(this@PlayerActivity.resources.getString(R.string.merchant))
      mVideoPlayerVisualListener = this@PlayerActivity
      // The surface is kept unfocusable and its taps go to toggle(), which also counts taps for
      // the metrics overlay.
      setPlayerFocusable(false)
      setOnClickListener { view: View? ->
        toggle()
      }
    }

    // Add fragment
    supportFragmentManager.beginTransaction()
      .replace(R.id.player_surface_container, mPlayerSurfaceFragment!!,
        PLAYER_FRAGMENT)
      .commitAllowingStateLoss()
  }

  /**
   * Debounces starts: the real start runs on a Timer no sooner than TIME_TO_NEXT_START after the
   * previous call. E.g. a call 500 ms after the last one waits 2000 - 500 = 1500 ms; a call 3000
   * ms later computes max(0, -1000) = 0 and runs at once. A newer call cancels the pending task,
   * so only the latest request starts the surface.
   */
  private fun startPlayback() {
    mUpdatedPosition = false
    val startTime: Long = DateUtil.currentTimeMillis()
    val timePassed: Long = startTime - mPreviousOpenTime
    mPreviousOpenTime = DateUtil.currentTimeMillis()
    // One Timer is kept and reused; only the task is replaced on each call.
    if (mStartPlaybackTimer == null) {
      mStartPlaybackTimer = Timer()
    }
    if (mStartPlaybackTask != null) {
      mStartPlaybackTask!!.cancel()
      mStartPlaybackTask = null
    }
    val startPlaybackTask = object : TimerTask() {
      override fun run() {
        // Timer tasks run on a background thread, so all view and player work is posted to the UI
        // thread.
        runOnUiThread {
          clearError()
          // If stopPlayback cleared mStartPlaybackTask after this task was already queued, the
          // check skips the start and only clears the slot.
          if (intent != null && mStartPlaybackTask != null) {
            try {
              // A fresh start is never a resume of a paused live stream, so the remembered live
              // pause point is reset.
              linearPausedPosition = 0
              enablePipAndMediaRouteButton()
              val playerSurfaceFragment = mPlayerSurfaceFragment
              playerSurfaceFragment?.startSurfacePlayback(null)
              mAdvertisementView?.hideBreakvertisement()
              // Advertisements get their reduced control set; controls for other streams are
              // disabled when the surface starts.
              if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
                mVideoControls?.disableVideoControlsForAdvertisement()
              } else {
                mVideoControls?.disableVideoControls()
              }
              if (!PlaybackHelper.isCurrentLive()) {
                mVideoControls?.hideZapBar()
              }
              mVideoControls?.setAdvertisementText()
              mVideoControls?.setPauseButtonImage()
              startUpdateTimerViews()
              PlaybackHelper.startBookmarkTimer()
              // Clearing the slot marks the start as done, which lets stopPlayback(String) update
              // the error views again.
              mStartPlaybackTask = null
            } catch (e: Exception) {
              e.printStackTrace()
              mStartPlaybackTask = null
              // On a failed start, an advertisement that has a following stream is skipped to that
              // stream; other failures only log the stack trace.
              if (PlaybackHelper.nextstreamAvailable() &&
                PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
                PlaybackHelper.startNextStream()
              }
            }
            // Runs after both success and failure and installs the pause action, which takes
            // effect only in PiP mode.
            setupActionsPictureInPicture(true)
          } else {
            mStartPlaybackTask = null
          }
        }
      }
    }
    mStartPlaybackTask = startPlaybackTask
    mStartPlaybackTimer?.schedule(startPlaybackTask,
      Math.max(0L, PlayerActivity.TIME_TO_NEXT_START - timePassed))
  }

  /**
   * Returns early in PiP so the buttons do not reappear over the small window. The PiP button is
   * only ever made visible here, while the cast button is shown or hidden to match
   * chromeCastEnabled.
   */
  private fun enablePipAndMediaRouteButton() {
    if (mIntoPipMode) {
      return
    }
    if (canEnterPiPMode) {
      mPIPButton?.visibility = View.VISIBLE
    }
    if (GlobalSettingsManager.chromeCastEnabled) {
      mMediaRouteButton?.visibility = View.VISIBLE
    } else {
      mMediaRouteButton?.visibility = View.GONE
    }
  }

  /**
   * Cancels a pending debounced start, restarts the auto-hide countdown and releases the surface
   * player; the fragment reference itself is kept.
   */
  private fun stopPlayback() {
    if (mStartPlaybackTask != null) {
      mStartPlaybackTask!!.cancel()
      mStartPlaybackTask = null
    }
    delayedHide()
    releasePlayer()
  }

  /**
   * Exceptions thrown while releasing are swallowed, so the teardown and restart paths that call
   * this always go on.
   */
  private fun releasePlayer() {
    try {
      mPlayerSurfaceFragment?.releasePlayer()
    } catch (e: Exception) {
    }
  }

  /**
   * True only on API 26 or later when the PiP app op is allowed and the device has the PiP
   * feature; false hides the PiP entry points.
   */
  private val canEnterPiPMode: Boolean
    get() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // PiP needs both the app op and the system feature
        val appOpsManager = getSystemService(
          Context.APP_OPS_SERVICE) as AppOpsManager
        return (checkPipOp(appOpsManager) ==
          AppOpsManager.MODE_ALLOWED && packageManager.hasSystemFeature(
          PackageManager.FEATURE_PICTURE_IN_PICTURE))
      }
      return false
    }

  /**
   * From API 29 it uses unsafeCheckOpNoThrow, the non-deprecated form; lower levels use
   * checkOpNoThrow. Either returns an AppOpsManager MODE_ value that the caller compares with
   * MODE_ALLOWED.
   */
  private fun checkPipOp(appOpsManager: AppOpsManager): Int {
    val myUid = Process.myUid()
    val packageName = packageName
    return if (Build.VERSION.SDK_INT >= 29) {
      appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, myUid,
        packageName)
    } else {
      appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, myUid, packageName)
    }
  }

  /**
   * Wires the PiP button. A tap hides the controls, installs play or pause actions and enters PiP,
   * but only when PictureInPictureParamsBuilder.builder is non-null.
   */
  fun initPiPPlayerControls() {
    mPIPButton = findViewById<View>(R.id.pip_icon) as ImageView
    mPIPButton?.visibility = View.VISIBLE
    mPIPButton?.setOnClickListener(View.OnClickListener {
      // Set before entering PiP so that setupActionsPictureInPicture passes its guard and show()
      // stays suppressed until the system reports the mode change.
      mIntoPipMode = true
      mPIPButton?.visibility = View.GONE
      mVideoControls?.startHideAnimation()
      updatePictureInPictureActions()
      PictureInPictureParamsBuilder.builder?.let { builder ->
        enterPictureInPictureMode(builder.build())
      }
    })
  }

  /**
   * Favorites are filtered by adult mode, and any change to them refreshes the zap bar, which
   * fetches channel rights and channels again.
   */
  private fun initFavorites() {
    favorites = FavoriteManager.getAllFavorites(
      if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE)
    if (favorites != null) {
      favorites?.observe(this) {
        updateZapBar()
      }
    }
  }

  /**
   * Called from onCreate and again on every stream start and replay start, so each call looks up
   * the views and reassigns listeners and the PiP button visibility.
   */
  private fun initPlayerControls() {
    mVideoControls = findViewById<VideoPlayerControlsView>(R.id.video_player_controls)
    mVideoControls?.videoPlayerControlsListener = this
    mVideoControls?.videoStateCallback = this
    mProgress = findViewById(R.id.progress)
    if (canEnterPiPMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      initPiPPlayerControls()
    }
    mMediaRouteButton = findViewById<View>(R.id.media_route_button) as MediaRouteButton
    enablePipAndMediaRouteButton()
    mAdvertisementView = findViewById<AdvertisementView>(R.id.breakvertisement_view)
    mAdvertisementView?.advertisementListener = this
    mAdvertisementView?.videoPlayerActivity = this
    mContentView = findViewById(R.id.player_content)
    mContentView?.setOnClickListener { view: View? ->
      toggle()
    }
    mErrorView = findViewById<TextView>(R.id.player_error)
  }

  /**
   * A nonzero offset during live playback opens the show that is that far from the current one;
   * any other case opens the detail of what is playing.
   */
  override fun moreInfoClicked(offset: Int) {
    if (offset != 0 && PlaybackHelper.isCurrentLive()) {
      val nextChannel: ScheduleTVShow? = mVideoControls?.findShowWithOffsetFromCurrent(
        offset)
      openDetailFromPlayer(IntentResolver.getIntentForTVShow(nextChannel?.id,
        nextChannel?.scheduleId ?: null, nextChannel?.adult ?: false, null, false, null))
    } else {
      openDetailFromPlayer()
    }
  }

  /**
   * During an advertisement it uses the requested stream, or failing that the original stream,
   * never the ad itself. Each PlaybackInfo subtype is then mapped to a show or VOD intent, and any
   * other type gives null.
   */
  private fun openDetailIntent(reorderDetail: Boolean): Intent? {
    val playbackInfo: PlaybackInfo?
    if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
      playbackInfo = PlaybackHelper.getRequestedPlaybackInfo() ?: PlaybackHelper.mOriginalStream
    } else {
      playbackInfo = PlaybackHelper.getCurrentPlaybackInfo()
    }
    var intent: Intent? = null
    if (playbackInfo is LivePlaybackInfo) {
      intent = IntentResolver.getIntentForTVShow(playbackInfo.scheduleTVShow, reorderDetail)
    } else if (playbackInfo is ReplayPlaybackInfo) {
      intent = IntentResolver.getIntentForTVShow(playbackInfo.show?.detail?.program?.id ?: null,
        playbackInfo.show?.broadcast?.id ?: null,
        playbackInfo.show?.detail?.program?.adult ?: false, null, reorderDetail, null)
    } else if (playbackInfo is RecordingPlaybackInfo) {
      intent = IntentResolver.getIntentForTVShow(playbackInfo.recording?.program ?: null,
        playbackInfo.recording?.schedule ?: null, false, playbackInfo.recording ?: null,
        reorderDetail, playbackInfo.recording?.device ?: null)
      // Recording details are marked with FROM_RECORDINGS in addition to the FROM_PLAYER flag
      // added later.
      intent!!.putExtra("FROM_RECORDINGS", true)
    } else if (playbackInfo is VodPlaybackInfo) {
      intent = IntentResolver.getIntentForVod(playbackInfo.vod?.id ?: null, reorderDetail)
    } else if (playbackInfo is TrailerPlaybackInfo) {
      intent = IntentResolver.getIntentForVod(playbackInfo.vod?.id ?: null, reorderDetail)
    }
    return intent
  }

  /**
   * The flag is set first so that the onPause and stopPlayer calls that follow startActivity do
   * not tear down playback; onResume clears it. If no intent can be built, the flag stays set
   * until that next onResume.
   */
  private fun openDetailFromPlayer(intent: Intent? = null) {
    mMoreInfoOpening = true
    var intent = intent
    if (intent == null) {
      intent = openDetailIntent(false)
      if (intent == null) {
        return
      }
    }
    intent!!.putExtra("FROM_PLAYER", true)
    startActivity(intent)
  }

  /**
   * Each call fetches channel rights again and swaps the channel observer, removing the previous
   * one first so only one observer from this path feeds the zap bar.
   */
  private fun updateZapBar() {
    ChannelRightsRequest()
      .onSuccess { channelRights ->
        if (channels != null) {
          channels?.removeObservers(this)
        }
        channels = TVChannelManager.getFilteredChannels()
        if (channels != null) {
          channels?.observe(this, PlayerActivityObserver<List<TVChannel>>(this, channelRights))
        }
      }
      .execute()
  }

  /**
   * Starts the auto-hide countdown once the content view exists.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    delayedHide()
  }

  /**
   * The surface fragment follows the activity lifecycle through its delegate methods; before the
   * fragment exists these calls are skipped.
   */
  override fun onStart() {
    super.onStart()
    if (mPlayerSurfaceFragment != null) {
      mPlayerSurfaceFragment!!.startLifecycleDelegate()
    }
  }

  /**
   * Resumes after a pause. The lifecycle delegate is always resumed; playback only if the player
   * is paused, not playing, and no breakvertisement is showing. Non-live content paused for less
   * than playerPauseStopPlayerTime plays on in place; a longer pause stores a bookmark, releases
   * the player and reloads the manifest before a debounced start. Live content restarts the
   * current PlaybackInfo.
   */
  private fun resumePlayer() {
    var currentLive = false
    if (mPlayerSurfaceFragment != null) {
      mPlayerSurfaceFragment!!.resumeLifecycleDelegate()
    }
    if (!isPaused()) {
      return
    }
    if (isPlaying()) {
      return
    }
    if (mAdvertisementView?.isBreakvertisementVisible ?: false) {
      return
    }
    PlaybackHelper.startBookmarkTimer()
    mVideoControls?.setPauseButtonImage()
    currentLive = PlaybackHelper.isCurrentLive()
    if (!currentLive) {
      val stopPlayback = GlobalSettingsManager.playerPauseStopPlayerTime
      PlaybackHelper.startWatchlistTimer()
      PlaybackHelper.startPlayingTimer()
      // E.g. with a limit of 60000 ms, resuming 30000 ms after the pause plays on, while resuming
      // after 90000 ms rebuilds the stream from the bookmark.
      if (DateUtil.currentTimeMillis() - mPausedTime < stopPlayback) {
        if (mPlayerSurfaceFragment != null) {
          mPlayerSurfaceFragment!!.play()
        }
        PlaybackHelper.logState(PlayerState.PLAYING, Originator.PLAYER)
        // currentLive is reused here as the "is playing" flag, so the PiP window gets the pause
        // action.
        currentLive = true
        setupActionsPictureInPicture(currentLive)
      } else if (mPlayerSurfaceFragment != null) {
        PlaybackHelper.storeBookmark(position, duration)
        releasePlayer()
        PlaybackHelper.reinitializeManifest { startPlayback() }
      }
    } else if (currentLive) {
      PlaybackHelper.startPlayback(PlaybackHelper.getCurrentPlaybackInfo()!!)
    }
  }

  /**
   * Re-registers the event bus, clears the back and more-info flags, shows the controls and
   * restarts a stream that onPause stashed after a back press.
   */
  override fun onResume() {
    super.onResume()
    registerEventBus()
    onBackPressed = false
    mMoreInfoOpening = false
    show()
    // mNewPlaybackInfo is set only when the activity paused after back was pressed, so coming back
    // restarts what was playing.
    if (mNewPlaybackInfo != null) {
      PlaybackHelper.activity(this)
      PlaybackHelper.startPlayback(mNewPlaybackInfo!!)
      mNewPlaybackInfo = null
    }
    if (mPlayerSurfaceFragment != null) {
      mPlayerSurfaceFragment!!.resumeLifecycleDelegate()
    }
    updateOrientation(resources.configuration.orientation)
  }

  /**
   * Set in onBackPressed and cleared in onResume; it tells onPause that the pause comes from
   * leaving the player.
   */
  private var onBackPressed = false
  override fun onPause() {
    super.onPause()
    // Opening a detail screen from the player leaves playback untouched.
    if (mMoreInfoOpening) {
      return
    }
    if (onBackPressed) {
      mNewPlaybackInfo = PlaybackHelper.getCurrentPlaybackInfo()
      stopPlayer()
    }
  }

  /**
   * Backgrounding the application finishes the player rather than pausing it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: ApplicationBackgroundedEvent) {
    finish()
  }

  /**
   * Stops the player whenever a surface fragment exists; an activity stopped while in PiP is also
   * finished rather than kept.
   */
  override fun onStop() {
    super.onStop()
    if (mPlayerSurfaceFragment != null) {
      stopPlayer()
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
        isInPictureInPictureMode()) {
        finish()
      }
    }
  }

  /**
   * Full teardown: stores a bookmark, pauses, drops the surface fragment, stops PlaybackHelper
   * playback and unregisters this activity from it. It does nothing while a detail screen is being
   * opened.
   */
  private fun stopPlayer() {
    if (mMoreInfoOpening) {
      return
    }
    PlaybackHelper.storeBookmark(position, duration)
    if (isPlaying()) {
      // Live streams are only paused; the bookmark, watchlist and playing timers and the pause
      // timestamp apply only to non-live content.
      if (PlaybackHelper.isCurrentLive()) {
        mPlayerSurfaceFragment?.pause()
      } else {
        PlaybackHelper.stopBookmarkTimer()
        PlaybackHelper.cancelWatchlistTimer()
        PlaybackHelper.cancelPlayingTimer()
        mPlayerSurfaceFragment?.pause()
        mPausedTime = DateUtil.currentTimeMillis()
        mVideoControls?.setPauseButtonImage()
        PlaybackHelper.logState(PlayerState.PAUSED, Originator.PLAYER)
      }
    }
    try {
      // Assigning null goes through the setter, which calls stopPlayer on the old fragment; the
      // two caught exception types are from that call.
      mPlayerSurfaceFragment = null
    } catch (e: IndexOutOfBoundsException) {
      Log.e(TAG, e.toString())
    } catch (e: NullPointerException) {
    }
    stopUpdateTimerViews()
    PlaybackHelper.stopPlayback()
    PlaybackHelper.activity(null)
    mAdvertisementView?.hideBreakvertisement()
    System.gc()
  }

  /**
   * Null until the fragment exists and has started. A position above 1_000_000_000 is reported as
   * -1, the same cap the progress timer applies.
   */
  override val position: Long? get() {
    val position: Long
    if (mPlayerSurfaceFragment != null && mPlayerSurfaceFragment!!.hasStarted()) {
      position = mPlayerSurfaceFragment?.getCurrentPlaybackPosition() ?: 0L
      if (position > 1_000_000_000) {
        return -1L
      }
      return position
    }
    return null
  }

  /**
   * Chosen in order: live uses event end minus start; a broadcast with published start and end
   * uses that span; a recording uses its planned span; with no broadcast the player's duration is
   * used unless it is -1. E.g. published start 0 and end 3600000 give 3600000 ms.
   */
  override val duration: Long? get() {
    if (mPlayerSurfaceFragment != null) {
      if (PlaybackHelper.isCurrentLive()) {
        return (PlaybackHelper.getCurrentPlaybackInfo()?.eventEndTime ?: 0L) -
          (PlaybackHelper.getCurrentPlaybackInfo()?.eventStartTime ?: 0L)
      }
      if (PlaybackHelper.getBroadcast() != null && PlaybackHelper.getBroadcast()?.published != null) {
        if (PlaybackHelper.getBroadcast()?.published?.start != null &&
          PlaybackHelper.getBroadcast()?.published?.end != null) {
          return PlaybackHelper.getBroadcast()!!.published!!.end!!.time -
            PlaybackHelper.getBroadcast()!!.published!!.start!!.time
        }
        if (PlaybackHelper.getCurrentPlaybackInfo() is RecordingPlaybackInfo) {
          val recording = (PlaybackHelper.getCurrentPlaybackInfo() as RecordingPlaybackInfo).recording
          if (recording?.plannedStart != null && recording.plannedEnd != null) {
            return recording.plannedEnd!!.time - recording.plannedStart!!.time
          }
        }
        // A broadcast whose published span is incomplete, and which is not a recording with
        // planned times, gives null without consulting the player.
        return null
      }
      // A player duration of -1 is treated as unknown and gives null.
      if (mPlayerSurfaceFragment?.getPlayerDuration() != -1L) {
        return mPlayerSurfaceFragment?.getPlayerDuration() ?: 0L
      }
    }
    return null
  }

  override fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int,
    thumbnailScaleFactor: Int) {
    mPlayerSurfaceFragment?.onSeekbarScrubbed(seekBar, progress, thumbnailBottom,
      thumbnailScaleFactor)
  }

  override fun onSeekbarReleased() {
    mPlayerSurfaceFragment?.onSeekbarReleased()
  }

  /**
   * Clears view listeners and references, cancels the start timer and stops the progress timer,
   * and unregisters the bus and the PiP receiver. Nulling mPlayerSurfaceFragment stops its player
   * through the setter; logs are flushed only if the app is backgrounded.
   */
  override fun onDestroy() {
    super.onDestroy()
    removeHideBottomRunnable()
    stopUpdateTimerViews()
    mVideoControls?.videoPlayerControlsListener = null
    mVideoControls?.videoStateCallback = null
    mVideoControls = null
    mAdvertisementView?.advertisementListener = null
    mAdvertisementView?.videoPlayerActivity = null
    mAdvertisementView = null
    mPlayerSurfaceFragment = null
    mStartPlaybackTimer?.cancel()
    mStartPlaybackTimer = null
    unregisterEventBus()
    unregisterPiPReceiver()
    if (!ApplicationContextProvider.isBackgrounded) {
      return
    }
    LogManager.flush()
  }

  /**
   * Counts quick taps: each tap within RESET_PRESS_COUNT_DELAY_MILLIS of the last raises the
   * count, and the 11th such tap, at count 10, shows the metrics overlay. The count then stays at
   * 10 until closePlayer resets it.
   */
  private var mPressCounter = 0
  fun toggle() {
    if (mPressCounter == 10) {
      resetPressCounterHandler.removeCallbacks(mResetPressCounterRunnable)
      mPlayerSurfaceFragment?.setMetricsVisible(true)
    } else {
      resetPressCounterHandler.removeCallbacks(mResetPressCounterRunnable)
      resetPressCounterHandler.postDelayed(mResetPressCounterRunnable,
        PlayerActivity.RESET_PRESS_COUNT_DELAY_MILLIS)
      mPressCounter++
    }
    // Each tap also flips the controls between shown and hidden.
    if (mVisible) {
      hide()
    } else {
      show()
    }
  }

  /**
   * unregisterReceiver throws IllegalArgumentException when mReceiver is not registered, as is the
   * case outside PiP, and that case is ignored.
   */
  private fun unregisterPiPReceiver() {
    try {
      unregisterReceiver(mReceiver)
    } catch (ignored: IllegalArgumentException) {
    }
  }

  /**
   * Enters sticky immersive full screen and slides the cast and PiP buttons sideways. The cast
   * offset is its height plus the top margin; the PiP offset also adds the cast button height,
   * e.g. 48 + 16 + 48 = 112 px.
   */
  private fun hide() {
    supportActionBar?.hide()
    mContentView?.systemUiVisibility =
      (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN
        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    if (ApplicationContextProvider.context?.getResources() != null) {
      mMediaRouteButton?.animate()?.let { animator ->
        animator.translationX(
          (mMediaRouteButton!!.height + ApplicationContextProvider.context!!.resources.getDimensionPixelSize(
            R.dimen.media_route_button_margin_top)).toFloat())?.start()
      }
      mPIPButton?.animate()?.let { animator ->
        animator.translationX(
          (mPIPButton!!.height + ApplicationContextProvider.context!!.resources.getDimensionPixelSize(
            R.dimen.media_route_button_margin_top) + (mMediaRouteButton?.height
            ?: 0)).toFloat())?.start()
      }
    }
    mVisible = false
    mVideoControls?.startHideAnimation()
  }

  /**
   * Ignored in PiP. Refreshes the zap bar for live streams, shows the cast button only for non-ad
   * content with no breakvertisement and casting enabled, and restarts the auto-hide countdown.
   */
  private fun show() {
    if (mIntoPipMode) {
      return  // Don't show in pip mode
    }
    mVisible = true
    mFullyHidden = false
    supportActionBar?.show()
    mContentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (PlaybackHelper.isCurrentLive()) {
      updateZapBar()
    }
    mVideoControls?.startShowAnimation()
    if (PlaybackHelper.getCurrentPlaybackInfo() !is AdvertisementPlaybackInfo) {
      if (!(mAdvertisementView?.isBreakvertisementVisible ?: false) &&
        GlobalSettingsManager.chromeCastEnabled) {
        showMediaRouteButton()
        mMediaRouteButton?.animate()?.translationX(0.0f)?.start()
      } else {
        hideMediaRouteButton()
      }
    } else {
      hideMediaRouteButton()
    }
    // The PiP button is shown and slid back whenever no breakvertisement is visible, and hidden
    // otherwise.
    if (!(mAdvertisementView?.isBreakvertisementVisible ?: false)) {
      mPIPButton?.visibility = View.VISIBLE
      mPIPButton?.animate()?.translationX(0.0f)?.start()
    } else {
      hidePiPButton()
    }
    delayedHide()
  }

  private fun hidePiPButton() {
    mPIPButton?.visibility = View.GONE
  }

  private fun hideMediaRouteButton() {
    mMediaRouteButton?.visibility = View.GONE
  }

  private fun showMediaRouteButton() {
    mMediaRouteButton?.visibility = View.VISIBLE
  }

  /**
   * Removing before posting keeps at most one pending hide, so every call restarts the countdown
   * from zero.
   */
  private fun delayedHide(delayMillis: Int = PlayerActivity.AUTO_HIDE_DELAY_MILLIS) {
    mHideHandler.removeCallbacks(mHideRunnable)
    mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
  }

  /**
   * Replaces any running progress timer with a new one that fires at once and then every
   * PROGRESS_UPDATE_PERIOD ms. Each tick computes the displayed position and duration on the UI
   * thread.
   */
  override fun startUpdateTimerViews() {
    mUpdateInfoViewsTimer?.cancel()
    mVideoControls?.resetTime()
    mUpdateInfoViewsTimer = Timer()

    // Create new task
    mUpdateInfoViewsTimer!!.schedule(object : TimerTask() {
      override fun run() {
        runOnUiThread {
          var duration = (mPlayerSurfaceFragment?.getPlayerDuration())
            ?: 0L
          var position = (mPlayerSurfaceFragment?.getCurrentPlaybackPosition())
            ?: 0L
          Log.d(PlayerActivity.TAG, "Current position: $position")
          Log.d(PlayerActivity.TAG,
            "Difference with now: " + (DateUtil.currentTimeMillis() - position))
          // Negative durations count as 0, and positions above 1_000_000_000 become -1, matching
          // the position getter.
          if (duration < 0) {
            duration = 0
          }
          if (position > 1_000_000_000) {
            position = -1
          }
          var displayedPosition = position
          var displayedDuration = duration
          // Non-live open-ended streams with event times show the position including the bookmark
          // offset, against stream end minus start. If that difference is 0, the bookmark offset
          // plus the event length is used; e.g. offset 60000 and an event from 0 to 1800000 give
          // 1860000. Once the shown position passes that duration the player closes.
          if (!PlaybackHelper.isCurrentLive()) {
            if (PlaybackHelper.isOpenEnded()) {
              if (PlaybackHelper.getCurrentPlaybackInfo()?.eventStartTime != null &&
                PlaybackHelper.getCurrentPlaybackInfo()?.eventEndTime != null) {
                displayedPosition =
                  if (mPlayerSurfaceFragment != null) mPlayerSurfaceFragment!!.getOpenEndedStreamPositionWithBookmarkOffset() else -1L
                displayedDuration = PlaybackHelper.getStreamEndTime() - PlaybackHelper.getStreamStartTime()
                if (displayedDuration == 0L) {
                  displayedDuration = PlaybackHelper.getBookmarkOffset() +
                    (PlaybackHelper.getCurrentPlaybackInfo()?.eventEndTime ?: 0L) -
                    (PlaybackHelper.getCurrentPlaybackInfo()?.eventStartTime ?: 0L)
                }
                if (displayedPosition > displayedDuration) {
                  closePlayer()
                }
              } else if (PlaybackHelper.getCurrentPlaybackInfo() is RecordingPlaybackInfo) {
                val currentRecording =
                  (PlaybackHelper.getCurrentPlaybackInfo() as RecordingPlaybackInfo).recording
                if (currentRecording?.effectiveEnd != null && currentRecording.effectiveStart != null) {
                  displayedDuration = currentRecording.effectiveEnd!!.time -
                    currentRecording.effectiveStart!!.time
                }
              }
            }
          } else {
            // Live shows the computed live position against the event length, or -1 without a
            // surface.
            displayedPosition = if (mPlayerSurfaceFragment != null) mPlayerSurfaceFragment!!.calculateLivePosition() else -1L
            displayedDuration = (PlaybackHelper.getCurrentPlaybackInfo()?.eventEndTime ?: 0L) -
              (PlaybackHelper.getCurrentPlaybackInfo()?.eventStartTime ?: 0L)
          }
          mVideoControls?.setTime(displayedPosition, displayedDuration)
          videoInfoUpdated()
          // The advertisement skip countdown is refreshed on the same tick.
          if (mAdvertisementView != null) {
            mAdvertisementView!!.updateSkipTime()
          }
        }
      }
    }, 0, PROGRESS_UPDATE_PERIOD.toLong())
  }

  /**
   * Cancels and drops the progress timer; a second call does nothing.
   */
  override fun stopUpdateTimerViews() {
    if (mUpdateInfoViewsTimer != null) {
      mUpdateInfoViewsTimer!!.cancel()
      mUpdateInfoViewsTimer = null
    }
  }

  /**
   * Live playback is stopped with false passed, other types with the default call. If a debounced
   * start is still pending it returns there, leaving the views alone; otherwise it hides progress
   * and play/pause, releases the player and shows a translated error.
   */
  private fun stopPlayback(errorID: String?) {
    if (PlaybackHelper.isCurrentLive()) {
      PlaybackHelper.stopPlayback(false)
    } else {
      PlaybackHelper.stopPlayback()
    }
    if (mStartPlaybackTask != null) {
      return
    }
    findViewById<View>(R.id.progress).visibility = View.GONE
    findViewById<View>(R.id.player_playpause).visibility = View.GONE
    releasePlayer()
    // Release builds always fall back to error_streaming; debug builds fall back to the id itself.
    // E.g. debug with "x" gives "x" as the default, and a null id gives error_streaming.
    val defaultError =
      if (errorID == null || !BuildType.isDebug()) "error_streaming" else errorID
    mErrorView?.text = TranslationManager.getError(errorID, defaultError)
    hideProgressBar()
    mVideoControls?.startHideAnimation()
  }

  fun clearError() {
    mErrorView?.text = null
  }

  /**
   * Chains to the next queued stream if there is one; otherwise it stores a final bookmark from
   * the current position and closes to the detail screen.
   */
  override fun playbackFinished() {
    if (PlaybackHelper.nextstreamAvailable()) {
      stopPlayback()
      PlaybackHelper.startNextStream()
    } else {
      val duration = this.duration
      PlaybackHelper.storeBookmark(if (mPlayerSurfaceFragment != null) mPlayerSurfaceFragment!!.
        getCurrentPlaybackPosition() else null, duration)
      openDetailIntentAndClosePlayer()
    }
  }

  /**
   * After PiP (see hasPlayedPip) it starts the detail and finishes. If the app is otherwise open
   * it only finishes, returning to the screen below. Otherwise it removes the task and rebuilds
   * the main screen with the detail on top.
   */
  private fun finishAndOpenDetail(detailIntent: Intent?) {
    if (hasPlayedPip()) {
      if (detailIntent != null) {
        startActivity(detailIntent)
      }
      finish()
    } else if (isAppOpen()) {
      finish()
    } else {
      finishAndRemoveTask()
      reconstructBackStack(detailIntent)
    }
  }

  /**
   * The task count decides whenever it is known; mBackstackLost is used only when ActivityManager
   * is unavailable.
   */
  private fun hasPlayedPip() = hasMinimumTasks(2) ?: mBackstackLost

  /**
   * E.g. one task and no PiP gives true; one task after PiP gives false, so the back stack gets
   * rebuilt.
   */
  private fun isAppOpen() = (hasMinimumTasks(1)?.let { it && !mBackstackLost })
    ?: !mBackstackLost

  /**
   * From API 23 it counts this app's tasks that hold at least one activity. Below that it looks at
   * up to five running tasks for one with at least the given number of running activities. Returns
   * null only when the ActivityManager service cannot be obtained.
   */
  private fun hasMinimumTasks(amount: Int): Boolean? {
    (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.let { activityManager ->
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        with(activityManager.appTasks) {
          filter { it.taskInfo.numActivities > 0 }
        }.count().let { count ->
          return count >= amount
        }
      } else {
        @Suppress("DEPRECATION")
        with(activityManager.getRunningTasks(5)) {
          find { it.numRunning >= amount }
        }.let { top ->
          return top != null
        }
      }
    }
    return null
  }

  /**
   * Builds the main activity with its parent stack, adds the detail on top when given, and
   * launches them all as a fresh stack.
   */
  private fun reconstructBackStack(detailIntent: Intent?) {
    TaskStackBuilder.create(this).apply {
      addNextIntentWithParentStack(IntentResolver.getIntentForMainActivity(null, false))
      detailIntent?.let {
        addNextIntent(it)
      }
    }.startActivities()
  }

  /**
   * A keep-alive failure shows the streaming error and then ends the stream, either moving to the
   * next one or closing to detail.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: KeepAliveFailure) {
    mErrorView?.text = TranslationManager.getTranslation("error_streaming")
    playbackFinished()
  }

  /**
   * The error message is compared with the translated adult warning to show the adult notice in
   * the controls; the generic streaming error text is then set in every case.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: PlaybackInfoRequestFailureEvent) {
    stopPlayback()
    hideProgressBar()
    videoInfoUpdated()
    if (event.error.errorMessage ==
      TranslationManager.getError("detail_adult_warning", "detail_adult_warning")) {
      mVideoControls?.setAdultAdultWarning()
    }
    mErrorView?.text = TranslationManager.getTranslation("error_streaming")
  }

  /**
   * Hides the spinner and stops with the response's error code, which is shown as text only in
   * debug builds.
   */
  override fun onError(response: ErrorResponse) {
    hideProgressBar()
    stopPlayback(response.errorCode)
  }

  /**
   * Cancels any pending start and releases the old player first. With a surface fragment present
   * it clears the error, keeps the screen on, re-wires the controls and schedules the debounced
   * start; without one nothing more happens.
   */
  override fun onStreamStarted(action: AssetAction?) {
    stopPlayback()
    if (mPlayerSurfaceFragment != null) {
      clearError()
      mPlayerSurfaceFragment!!.setKeepScreenOn(true)
      mPlayerSurfaceFragment!!.refreshPlayerListener()
      initPlayerControls()
      videoInfoUpdated()
      startPlayback()
      show()
    }
  }

  override fun videoInfoUpdated() {
    mVideoControls?.videoInfoUpdated()
  }

  /**
   * Ends the activity when the stream stops.
   */
  override fun onStreamStopped() {
    finish()
  }

  /**
   * super is not called, so back always goes through closePlayer; the flag lets onPause stash the
   * current stream.
   */
  override fun onBackPressed() {
    onBackPressed = true
    closePlayer()
  }

  /**
   * While the metrics overlay is showing, back only hides it and resets the tap count; otherwise
   * the player closes to detail.
   */
  private fun closePlayer() {
    if (mPlayerSurfaceFragment != null && mPlayerSurfaceFragment!!.isMetricsVisible()) {
      mPlayerSurfaceFragment!!.setMetricsVisible(false)
      mPressCounter = 0
    } else {
      openDetailIntentAndClosePlayer()
    }
  }

  /**
   * The detail intent is built from the current PlaybackInfo before stopPlayer tears playback
   * down.
   */
  private fun openDetailIntentAndClosePlayer() {
    val detailIntent = openDetailIntent(true)
    stopPlayer()
    finishAndOpenDetail(detailIntent)
  }

  /**
   * When the user leaves the app, it enters PiP with default params if allowed; an
   * IllegalStateException from entering is recorded to Crashlytics instead of propagating.
   */
  override fun onUserLeaveHint() {
    super.onUserLeaveHint()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode() &&
      canEnterPiPMode) {
      val builder = PictureInPictureParams.Builder()
      try {
        enterPictureInPictureMode(builder.build())
      } catch (exception: IllegalStateException) {
        FirebaseCrashlytics.getInstance().recordException(exception)
      }
    }
  }

  /**
   * Acts only while mIntoPipMode is set and PiP is allowed. It installs one action, pause while
   * playing or play otherwise, broadcasting ACTION_MEDIA_CONTROL to mReceiver. The distinct
   * request codes keep the two PendingIntents apart.
   */
  private fun setupActionsPictureInPicture(isActivityPlaying: Boolean) {
    if (mIntoPipMode && canEnterPiPMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      hide()
      val actions = ArrayList<RemoteAction>()
      if (isActivityPlaying) {
        actions.add(RemoteAction(
          Icon.createWithResource(this, android.R.drawable.ic_media_pause), "", "",
          PendingIntent.getBroadcast(this, PlayerActivity.REQUEST_PAUSE,
            Intent(PlayerActivity.ACTION_MEDIA_CONTROL).putExtra(PlayerActivity.EXTRA_CONTROL_TYPE,
              PlayerActivity.CONTROL_TYPE_PAUSE), PendingIntentUtil.immutableFlag)))
      } else {
        actions.add(RemoteAction(
          Icon.createWithResource(this, android.R.drawable.ic_media_play), "", "",
          PendingIntent.getBroadcast(this, PlayerActivity.REQUEST_PLAY,
            Intent(PlayerActivity.ACTION_MEDIA_CONTROL).putExtra(PlayerActivity.EXTRA_CONTROL_TYPE,
              PlayerActivity.CONTROL_TYPE_PLAY), PendingIntentUtil.immutableFlag)))
      }
      val builder = PictureInPictureParamsBuilder.builder
      if (builder != null) {
        builder.setActions(actions)
        setPictureInPictureParams(builder.build())
      }
    }
  }

  /**
   * Chooses the PiP action from the current playing state.
   */
  override fun updatePictureInPictureActions() {
    setupActionsPictureInPicture(isPlaying())
  }

  /**
   * Entering PiP marks the back stack as lost for the close logic, hides the controls and
   * registers the media control receiver. Leaving PiP unregisters it and shows the button and
   * controls again.
   */
  override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean,
    newConfig: Configuration) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    mIntoPipMode = isInPictureInPictureMode
    if (isInPictureInPictureMode) {
      mBackstackLost = true
      hide()
      mVideoControls?.startHideAnimation()
      updatePictureInPictureActions()
      registerReceiver(mReceiver, IntentFilter(PlayerActivity.ACTION_MEDIA_CONTROL))
    } else {
      unregisterPiPReceiver()
      mPIPButton?.visibility = View.VISIBLE
      mVideoControls?.startShowAnimation()
    }
    mAdvertisementView?.updatePictureInPictureMode(isInPictureInPictureMode)
  }

  /**
   * Debug builds fall back to the raw code and release builds to error_general; control
   * interaction is disabled while the error shows.
   */
  override fun displayError(errorCode: String, params: Array<String>?, shouldStopPlayer: Boolean) {
    hideProgressBar()
    val defaultError =
      if (errorCode != null && BuildType.isDebug()) errorCode else "error_general"
    mErrorView?.setTextOrHide(TranslationManager.getError(errorCode, defaultError))
    disableVideoControlsInteraction()
  }

  /**
   * Clears the error, shows the progress bar and re-enables the controls, using the advertisement
   * variant during ads.
   */
  override fun hideError() {
    showProgressBar()
    mErrorView?.setTextOrHide("")
    enableVideoControlsInteraction()
  }

  //endregion
  override fun delayedHideBottom(delayMillis: Int?) {
    // A null delay uses the default auto-hide delay.
    if (delayMillis != null) {
      delayedHide(delayMillis)
    } else {
      delayedHide()
    }
  }

  override fun removeHideBottomRunnable() {
    mHideHandler.removeCallbacks(mHidePart2Runnable)
  }

  override fun hideProgressBar(resetShouldProgressbarBeDisplayed: Boolean) {
    mProgress?.visibility = View.GONE
  }

  override fun disableVideoControlsInteraction() {
    mVideoControls?.disableVideoControls()
  }

  override fun enableVideoControlsInteraction() {
    if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
      enableVideoControlsForAdvertisement()
    } else {
      mVideoControls?.enableVideoControls()
    }
  }

  override fun showProgressBar() {
    mProgress?.visibility = View.VISIBLE
  }

  /**
   * Runs when play/pause is pressed during playback, so it pauses: it starts the breakvertisement,
   * remembers the live position for a later replay resume, cancels timers and shows the play
   * image.
   */
  private fun clickedPlayButton() {
    mAdvertisementView?.startBreakvertisement()
    val playerSurfaceFragment = mPlayerSurfaceFragment
    // -1 when no surface fragment exists.
    linearPausedPosition = playerSurfaceFragment?.calculateLivePosition() ?: -1L
    PlaybackHelper.cancelWatchlistTimer()
    PlaybackHelper.cancelPlayingTimer()
    playerSurfaceFragment?.pause()
    mPausedTime = DateUtil.currentTimeMillis()
    PlaybackHelper.logState(PlayerState.PAUSED, Originator.PLAYER)
    mVideoControls?.setPlayButtonImage()
    if (canEnterPiPMode) {
      setupActionsPictureInPicture(false)
    }
  }

  /**
   * Resumes a paused live stream as a replay from the paused position minus a compensation; e.g.
   * 1000000 with a compensation of 5000 prepares a replay at 995000. It then resets the position,
   * releases the player and starts the pause-linear PlaybackInfo if there is one.
   */
  private fun startReplayAfterLinear() {
    if (!PlaybackHelper.isCurrentLive()) {
      return  // Cannot start replay from linear if not live
    }
    PlaybackHelper.prepareReplayPlayback(linearPausedPosition -
      GlobalSettingsManager.playerLivePauseResumeCompensation)
    linearPausedPosition = 0
    releasePlayer()
    if (PlaybackHelper.getPauseLinearPlaybackInfo() != null) {
      PlaybackHelper.startPlayback(PlaybackHelper.getPauseLinearPlaybackInfo()!!)
    }
    initPlayerControls()
  }

  /**
   * Runs when play/pause is pressed while not playing: live content goes through the replay path
   * and other content resumes in place. It then refreshes the PiP actions in PiP, or shows the
   * controls otherwise.
   */
  private fun clickedPauseButton() {
    mAdvertisementView?.hideBreakvertisement()
    if (PlaybackHelper.isCurrentLive()) {
      startReplayAfterLinear()
    } else {
      resumePlayer()
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
      isInPictureInPictureMode()) {
      updatePictureInPictureActions()
    } else {
      show()
    }
  }

  override fun clickedPlayPauseButton() {
    if (isPlaying()) {
      clickedPlayButton()
    } else {
      clickedPauseButton()
    }
  }

  /**
   * Sets up the advertisement controls for the current ad (null if the current PlaybackInfo is not
   * an ad), reduces the main controls and hides the cast button.
   */
  override fun enableVideoControlsForAdvertisement() {
    if (mAdvertisementView != null) {
      mAdvertisementView!!.initAdvertisementControls(
        (PlaybackHelper.getCurrentPlaybackInfo() as? AdvertisementPlaybackInfo)?.advertisement,
        false)
    }
    mVideoControls?.disableVideoControlsForAdvertisement()
    mAdvertisementView?.updateSkipTime()
    hideMediaRouteButton()
  }

  /**
   * While a breakvertisement shows, the more-info, PiP and cast buttons are hidden and auto-hide
   * is restarted.
   */
  override fun disableVideoControlsForBreakvertisement() {
    mVideoControls?.hideMoreInfoButton()
    mPIPButton?.visibility = View.GONE
    hideMediaRouteButton()
    hidePiPButton()
    delayedHide()
  }

  override fun setPlayerSurfacePosition(progress: Long) {
    mPlayerSurfaceFragment?.setPlayerSurfacePosition(progress)
  }

  /**
   * Acts only when skipping is allowed: when paused it runs the same toggle as the play/pause
   * button; otherwise it ends the ad like a finished stream, moving on to the next one if queued.
   */
  override fun clickedAdvSkipButton() {
    if (mAdvertisementView?.isAdvSkipAllowed ?: false) {
      if (isPaused()) {
        clickedPlayPauseButton()
      } else {
        playbackFinished()
      }
    }
  }

  /**
   * Builds the dialog from the fragment's current selections and their positions in each list;
   * without a fragment the lists are empty. This activity is passed as the dialog listener.
   */
  override fun clickedPlayerSettingsButton() {
    val audioTracks = mPlayerSurfaceFragment?.getAudioTrack()
    val subtitleTracks = mPlayerSurfaceFragment?.getSubtitleTrack()
    val qualityTracks = mPlayerSurfaceFragment?.getVideoQualityTrack()
    val audioTracksList = mPlayerSurfaceFragment?.getAudioTracks() ?: emptyList()
    val audioTrackIndex = audioTracksList.indexOfOrNull(audioTracks)
    val subtitleTracksList = mPlayerSurfaceFragment?.getSubtitleTracks() ?: emptyList()
    val subtitleTrackIndex = subtitleTracksList.indexOfOrNull(subtitleTracks)
    val videoQualityList = mPlayerSurfaceFragment?.getVideoQualityTracks() ?: emptyList()
    val videoQualityTrackIndex = videoQualityList.indexOfOrNull(qualityTracks)
    val manager = supportFragmentManager
    playerSettingsFragment = PlayerSettingsDialogFragment.newInstance(subtitleTracksList,
      subtitleTrackIndex, audioTracksList, audioTrackIndex, videoQualityList, videoQualityTrackIndex,
      PlayerSettingsType.ALL, this)
    playerSettingsFragment?.setStyle(DialogFragment.STYLE_NORMAL,
      R.style.AppTheme_Dialog)
    playerSettingsFragment?.show(manager, "closed caption")
  }

  override fun delayHideTouch() {
    delayedHide()
  }

  override fun skipVideoPlaybackTime(skipTime: Long) {
    // New positions are clamped to 0. A forward skip on an open-ended stream is also capped at
    // the player duration.
    var newPosition = Math.max((mPlayerSurfaceFragment?.getCurrentPlaybackPosition() ?: 0L) +
        skipTime, 0L)
    if (skipTime <= 0L) {
      mPlayerSurfaceFragment?.setPlayerSurfacePosition(newPosition)
    } else {
      // A negative player duration counts as 0, so on an open-ended stream with an unknown
      // duration a forward skip is capped at 0. E.g. at 590000 with duration 600000, +30000 is
      // capped to 600000.
      val playerDuration = mPlayerSurfaceFragment?.getPlayerDuration() ?: 0L
      val currentDuration = if (playerDuration >= 0L) playerDuration else 0L
      if (newPosition > currentDuration && PlaybackHelper.isOpenEnded()) {
        newPosition = currentDuration
      }
      mPlayerSurfaceFragment?.setPlayerSurfacePosition(newPosition)
    }
  }

  /**
   * These queries all report false when no surface fragment exists.
   */
  override fun hasPlayerSettings() = mPlayerSurfaceFragment?.hasPlayerSettings() ?: false

  override fun hasStarted() = mPlayerSurfaceFragment?.hasStarted() ?: false

  override fun isPaused() = mPlayerSurfaceFragment?.isPaused() ?: false

  override fun isPlaying() = mPlayerSurfaceFragment?.isPlaying() ?: false

  override fun isTimeShiftAllowed() = mPlayerSurfaceFragment?.isTimeShiftAvailable() ?: false

  override fun isTrickPlayMode() = mPlayerSurfaceFragment?.isTrickPlay() ?: false

  /**
   * Orientations other than portrait and landscape leave the layout unchanged.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    updateOrientation(newConfig.orientation)
  }

  private fun updateOrientation(orientation: Int) {
    when (orientation) {
      Configuration.ORIENTATION_PORTRAIT -> {
        mVideoControls?.updateVertical()
        mAdvertisementView?.updateVertical()
      }
      Configuration.ORIENTATION_LANDSCAPE -> {
        mVideoControls?.updateHorizontal()
        mAdvertisementView?.updateHorizontal()
      }
      else -> { }
    }
  }

  /**
   * Guarded because onCreate and onResume both register, and EventBus throws when the same
   * subscriber registers twice.
   */
  private fun registerEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      return
    }
    EventBus.getDefault().register(this)
  }

  private fun unregisterEventBus() {
    if (!EventBus.getDefault().isRegistered(this)) {
      return
    }
    EventBus.getDefault().unregister(this)
  }

  /**
   * Posted again on each counted tap, so the count resets only after a pause between taps.
   */
  private val mResetPressCounterRunnable = Runnable { mPressCounter = 0 }
  private val resetPressCounterHandler: Handler = ThreadHelper.provideMainHandler()
  private var mContentView: View? = null
  private var mProgress: View? = null
  private var mErrorView: TextView? = null
  /**
   * Replacing or clearing the fragment stops the previous one's player; assigning the same
   * instance again does nothing.
   */
  private var mPlayerSurfaceFragment: PlayerSurfaceFragment? = null
    set(surfaceFragment) {
      if (field !== surfaceFragment) {
        field?.stopPlayer()
      }
      field = surfaceFragment
    }

  /**
   * Whether or not the player controls are shown.
   */
  private var mVisible: Boolean = false
  private var mFullyHidden: Boolean = false
  /**
   * The callback may come from any thread, so fragment creation is posted to the main thread.
   */
  private val playerInitializationListener = object : PlayerSurfaceHelper.Listener {
    override fun isInitialized() {
      ThreadHelper.runOnMainThread {
        createPlayerSurfaceFragment()
      }
    }
  }
  /**
   * Main-thread handler for the auto-hide runnables; delayedHide keeps at most one hide posted.
   */
  private val mHideHandler = ThreadHelper.provideMainHandler()
  private val mHidePart2Runnable = Runnable {
    // Delayed removal of status and navigation bar
    hide()
  }
  private val mHideRunnable = Runnable { hide() }
  private var mUpdateInfoViewsTimer: Timer? = null
  /**
   * Stream stashed by onPause after a back press and restarted in onResume.
   */
  private var mNewPlaybackInfo: PlaybackInfo? = null
  private var mPIPButton: ImageView? = null
  private var mMediaRouteButton: MediaRouteButton? = null

  /**
   * Set once the activity has entered picture-in-picture mode, after which the back stack of the
   * task may no longer be intact.
   */
  private var mBackstackLost = false

  /**
   * True while the activity is in, or is entering, picture-in-picture mode.
   */
  private var mIntoPipMode = false
  private var mAdvertisementView: AdvertisementView? = null
  private var playerSettingsFragment: PlayerSettingsDialogFragment? = null
  /**
   * Single timer for debounced starts; cancelled and dropped in onDestroy.
   */
  private var mStartPlaybackTimer: Timer? = null
  var favorites: LiveData<List<Favorite>>? = null
  /**
   * Non-null while a debounced start is pending; stopPlayback(String) leaves the views alone while
   * it is set.
   */
  private var mStartPlaybackTask: TimerTask? = null
  /**
   * Time of the last pause, compared in resumePlayer with playerPauseStopPlayerTime.
   */
  private var mPausedTime: Long = 0
  /**
   * Starts at 0, so the first start computes a huge elapsed time and runs without delay.
   */
  private var mPreviousOpenTime: Long = 0
  private var mUpdatedPosition = false
  private var channels: LiveData<List<TVChannel>>? = null
  /**
   * Live position at the moment of pausing, used as the replay start; reset to 0 on every surface
   * start.
   */
  private var linearPausedPosition: Long = 0

  //region broadcastreceiver
  private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    // Both control types run the same toggle, which checks isPlaying, so an outdated action still
    // acts on the current state.
    override fun onReceive(context: Context, intent: Intent?) {
      if (intent == null || intent.action != ACTION_MEDIA_CONTROL) {
        return
      }
      val controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
      when (controlType) {
        CONTROL_TYPE_PAUSE -> clickedPlayPauseButton()
        CONTROL_TYPE_PLAY -> clickedPlayPauseButton()
      }
    }
  }

  override fun blockContentIfNeeded(info: PlaybackInfo?, branovex: Boolean): Boolean {
    // no app blocking
    return false
  }

  /**
   * These interface members have no effect in this activity.
   */
  override fun hideAllNow() {}
  override fun hideAll() {}
  override fun videoPlaybackPositionChanged(position: Long) {}
  override fun onPointerCaptureChanged(hasCapture: Boolean) {}
  /**
   * Activity.display exists from API 30; lower levels use the window manager's default display.
   */
  override val displayInstance: Display? get() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
      display else (windowManager?.defaultDisplay)

  override fun showStillWatchingDialog() {}
  override fun isDisplayModeChangeable() = false
  override fun toggle(
    toggledVideoControls: Boolean,
    toggledChannelControls: Boolean,
    toggledMiniGuideControls: Boolean,
    toggleTitleBar: Boolean,
  ) {}

  /**
   * AUTO_HIDE_DELAY_MILLIS and PROGRESS_UPDATE_PERIOD read settings once, when the companion is
   * first initialised, so later setting changes do not reach them.
   */
  companion object {
    private const val TAG = "PlayerActivity"
    private const val ACTION_MEDIA_CONTROL = "media_control"
    private const val REQUEST_PLAY = 1
    private const val REQUEST_PAUSE = 2
    private const val REQUEST_MUTE = 3
    private const val REQUEST_UNMUTE = 4
    private const val EXTRA_CONTROL_TYPE = "control_type"
    private const val CONTROL_TYPE_PLAY = 1
    private const val CONTROL_TYPE_PAUSE = 2
    private const val CONTROL_TYPE_MUTE = 3
    private const val CONTROL_TYPE_UNMUTE = 4
    const val FROM_BANNER = "FROM_BANNER"
    const val PLAYBACK_INFO = "PLAYBACK_INFO"
    private const val AUDIO_LANGUAGE = "AUDIO_LANGUAGE"
    private const val SUBTITLE_LANGUAGE = "SUBTITLE_LANGUAGE"
    const val PLAYER_FRAGMENT = "PLAYER_FRAGMENT"
    /**
     * Lives in the companion, so it is shared by every PlayerActivity instance in the process; set
     * in openDetailFromPlayer and cleared in onResume.
     */
    public var mMoreInfoOpening = false

    /**
     * Delay before the player controls are hidden automatically.
     */
    private val AUTO_HIDE_DELAY_MILLIS =
      GlobalSettingsManager.playerHideControlsPeriod
    /**
     * Taps further apart than this reset the metrics tap count.
     */
    private const val RESET_PRESS_COUNT_DELAY_MILLIS = 3_000L
    private val PROGRESS_UPDATE_PERIOD =
      GlobalSettingsManager.playerProgressUpdatePeriod
    /**
     * Minimum spacing in milliseconds between debounced starts in startPlayback.
     */
    private const val TIME_TO_NEXT_START = 2_000L
  }
}
