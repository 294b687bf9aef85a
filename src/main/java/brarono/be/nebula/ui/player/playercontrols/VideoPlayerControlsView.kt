/*
 * A custom LinearLayout that inflates video_controls and drives the on-screen playback controls:
 * play/pause, gear, skip buttons, seek bar, remaining time, now marker, title and time text, EPG
 * arrows and the zap bar. It reads state from PlaybackHelper's current playback info each time it
 * needs it and does not cache it. User actions go out through videoPlayerControlsListener, and
 * videoStateCallback is asked only whether player settings exist. The constructor runs view
 * lookup, touch wiring, click wiring and seek bar wiring in that order. showOffset and
 * mLinearEpgNextPrevButtonPressed are shared by the EPG arrows, videoInfoUpdated and the show/hide
 * animations, and the animations reset both.
 */
package brarono.be.nebula.ui.player.playercontrols

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.player.ZapBarAdapter

import com.brarono.andrometv.player.surface.base.VideoStateInterface
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.andrometv.view.common.resources.ResourceIdProvider
import com.brarono.andrometv.view.common.typeface.BraronoTextView
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.util.log.Log

import java.util.Date

class VideoPlayerControlsView : LinearLayout {

    /**
     * Used only by enableVideoControls to decide whether to wire the gear button. While it is
     * null, the gear button is left as it is.
     */
    var videoStateCallback: VideoStateInterface? = null
    /**
     * Every call goes through ?., so while this is null, user actions such as seeks, clicks and
     * touch-delays are dropped.
     */
    var videoPlayerControlsListener: VideoPlayerControlsInterface? = null

    /**
     * Bound to the main looper, so the play/pause image setters can be called from any thread and
     * still touch the view on the UI thread.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * True once the EPG arrows have moved away from the current show. videoInfoUpdated uses it so
     * that live time text for a browsed show is not overwritten.
     */
    val isUserScrollingEpg: Boolean
        get() = showOffset != 0

    /**
     * Set by the EPG arrows, including when a move is rolled back. While it is true,
     * videoInfoUpdated returns early. Only the show and hide animations clear it.
     */
    private var mLinearEpgNextPrevButtonPressed = false

    // Playing Title
    private var playingTitleTextView: BraronoTextView? = null

    // Now + Duration
    private var playingTimeTextView: BraronoTextView? = null

    private var moreInfoButton: Button? = null
    private var moreInfoButtonLayout: RelativeLayout? = null
    private var playPauseButton: ImageView? = null
    private var playerGearButton: ImageView? = null
    private var nextEpgButton: ImageView? = null
    private var previousEpgButton: ImageView? = null
    private var replayButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var seekBar: SeekBar? = null
    private var advertisementTextView: BraronoTextView? = null
    private var nowIndicator: View? = null
    private var seekTime: TextView? = null
    private var remainingTime: BraronoTextView? = null
    private var videoControlsBottom: View? = null
    /**
     * Starts true to match the freshly inflated state. It guards the hide and show animations so
     * each one runs only on a real change of state.
     */
    private var isVideoPlayerControlsVisible = true
    private var playingLayout: LinearLayout? = null
    private var titleLayout: LinearLayout? = null
    private var informationLayout: RelativeLayout? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch. This means progress set by
     * code through setTime does not raise scrub callbacks.
     */
    private var seekbarTouched: Boolean = false

    private var mView: LinearLayout

    /**
     * Changed in steps of ±1 by the EPG arrows and rolled back when no show exists at the new
     * offset. Its value at click time is passed to moreInfoClicked.
     */
    private var showOffset: Int = 0 //0 = current, 1 = next 1, 2 = next 2, -1 = prev 1, -2 = prev 2

    private var mZapBar: RecyclerView? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * initViews must run first, because the later steps read the view fields. initClickListeners
     * calls enableVideoControls, so the button states already reflect PlaybackHelper at
     * construction time. The listener fields are still null here, but the lambdas read them only
     * when clicked.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val li = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns the root passed in. mView is therefore this view
        // itself, which is why the LinearLayout cast holds whatever the layout's root tag is.
        mView = li.inflate(R.layout.video_controls, this, true) as LinearLayout
        initViews(mView)
        initTouchListeners()
        initClickListeners()
        initSeekBarControls()
    }

    private fun initSeekBarControls() {
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The seek bar works in milliseconds. The label shows progress minus the bookmark
            // offset, so progress 90 000 with a bookmark of 30 000 shows "01:00", and a position
            // before the bookmark gets a "-" prefix.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val bookmark = PlaybackHelper.getBookmarkOffset()
                val formattedTime = formatSeekTime((progress - bookmark).toLong())

                setSeekTime(formattedTime)

                // Scrub callbacks fire only during a user drag. The top of the bottom controls'
                // on-screen rect is passed along; if videoControlsBottom is null, the empty Rect
                // gives 0.
                if (seekbarTouched) {
                    videoPlayerControlsListener?.delayHideTouch()
                    val offset = Rect()
                    videoControlsBottom?.getGlobalVisibleRect(offset)
                    videoPlayerControlsListener?.onSeekbarScrubbed(seekBar, progress, offset.top, 2)
                }
            }

            // Timer updates to the views are paused for the whole drag. Every exit path of
            // onStopTrackingTouch except the live branch restarts them.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                videoPlayerControlsListener?.stopUpdateTimerViews()

                showSeekTime()
                videoPlayerControlsListener?.delayHideTouch()

                seekbarTouched = true
                showSeekTime()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                // During an advertisement, releasing the thumb does not seek. The drag state is
                // undone and the method returns before onSeekbarReleased is called.
                if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
                    seekbarTouched = false
                    hideSeekTime()
                    videoPlayerControlsListener?.startUpdateTimerViews()
                    return
                }

                // Negative durations are clamped to 0, and a missing listener also gives 0.
                val duration = videoPlayerControlsListener?.duration?.coerceAtLeast(0L)
                        ?: 0L

                val currentPlaybackInfo = PlaybackHelper.getCurrentPlaybackInfo()
                val isOpenEnded = currentPlaybackInfo?.isOpenEnded ?: false

                val seekProgress = seekBar.progress.toLong()
                // For open-ended streams, a release past the current end is pulled back to it. For
                // example, duration 600 000 and progress 650 000 give a seek to 600 000. Other
                // streams use the raw progress.
                val seekPosition = if (seekProgress > duration && isOpenEnded)
                    duration
                else
                    seekProgress

                // For live, the seek becomes a replay prepared at that position, and the
                // pause-linear info is started if there is one. This branch does not restart the
                // timer views; the non-live branch repositions the surface and restarts them.
                if (PlaybackHelper.isCurrentLive()) {
                    PlaybackHelper.prepareReplayPlayback(seekPosition)

                    // Finally start playback
                    val pauseLinearPlaybackInfo = PlaybackHelper.getPauseLinearPlaybackInfo()
                    if (pauseLinearPlaybackInfo != null) {
                        PlaybackHelper.startPlayback(pauseLinearPlaybackInfo)
                    }
                } else {
                    videoPlayerControlsListener?.setPlayerSurfacePosition(seekPosition)
                    videoPlayerControlsListener?.startUpdateTimerViews()
                }
                seekbarTouched = false

                hideSeekTime()
                videoPlayerControlsListener?.onSeekbarReleased()
            }
        })
    }

    fun hideMoreInfoButton() {
        moreInfoButton?.visibility = View.GONE
    }

    fun showMoreInfoButton() {
        moreInfoButton?.visibility = View.VISIBLE
    }

    @Suppress("ClickableViewAccessibility")
    private fun initTouchListeners() {
        // One listener is shared by all controls. It returns false so the touch is not consumed
        // and clicks and dragging still work, while each touch postpones the auto-hide.
        val onTouch = OnTouchListener { _, _ ->
            videoPlayerControlsListener?.delayHideTouch()
            false
        }
        mView.setOnTouchListener(onTouch)
        playPauseButton?.setOnTouchListener(onTouch)
        playerGearButton?.setOnTouchListener(onTouch)
        replayButton?.setOnTouchListener(onTouch)
        forwardButton?.setOnTouchListener(onTouch)
        seekBar?.setOnTouchListener(onTouch)
        nextEpgButton?.setOnTouchListener(onTouch)
        previousEpgButton?.setOnTouchListener(onTouch)
        playingTimeTextView?.setOnTouchListener(onTouch)
        playingTitleTextView?.setOnTouchListener(onTouch)
        mZapBar?.setOnTouchListener(onTouch)
        videoControlsBottom?.setOnTouchListener(onTouch)
    }

    fun setSeekTime(time: String) {
        seekTime?.text = time
    }

    fun showSeekTime() {
        seekTime?.visibility = View.VISIBLE
    }

    fun hideSeekTime() {
        seekTime?.visibility = View.GONE
    }

    /**
     * Zeroes the seek bar and shows "00:00" remaining. The now marker is still re-evaluated from
     * the stream times.
     */
    fun resetTime() {
        setTime(0, 0)
    }

    /**
     * position and max are in milliseconds and negatives are clamped to 0. max is set before
     * progress because SeekBar clamps progress to the current max, so the other order could
     * truncate the new position.
     */
    fun setTime(position: Long, max: Long) {
        val time = position.coerceAtLeast(0)
        val max1 = max.coerceAtLeast(0)
        setSeekBarMax(max1)
        setSeekBarProgress(time)

        val millsInHour: Long = 60 * 60 * 1000
        val millsInMinute: Long = 60 * 1000
        var millsInSecond: Long = 1000

        // Remaining time is split into h/m/s. For example, max 3 723 000 with time 0 gives
        // "1:02:03". If time is past max, the negative parts are clamped and the result is
        // "00:00"; the hour part is then not positive and is left out.
        val remainingToEnd = max1 - time

        val rH = (remainingToEnd / millsInHour).toInt()
        val rM = (remainingToEnd - rH * millsInHour) / millsInMinute
        val rS = ((remainingToEnd - rH * millsInHour - rM * millsInMinute) / millsInSecond).toInt().coerceAtLeast(0)
        val minutes = rM.coerceAtLeast(0)

        var string = ""
        // Hours appear only when positive and are not padded. Minutes and seconds are always two
        // digits.
        if (rH > 0) {
            string += "$rH:"
        }
        string += if (minutes > 9) {
            minutes.toString()
        } else {
            "0$minutes"
        }
        string += ":"

        string += if (rS > 9) {
            rS.toString()
        } else {
            "0$rS"
        }

        remainingTime?.text = string

        val lastTimeMillsec: Long

        // Any exception from the stream times or the seek bar access hides the now marker instead
        // of leaving it at a stale position.
        try {

            val playbackHelper = PlaybackHelper
            val startTime = playbackHelper.getStreamStartTime()
            val endTime = playbackHelper.getStreamEndTime()

            lastTimeMillsec = endTime - startTime

            Log.d(TAG, "Show Length: " + lastTimeMillsec)
            Log.d(TAG, "Show Position: " + max1)

            val currentPlaybackInfo = PlaybackHelper.getCurrentPlaybackInfo()
            // Only open-ended streams get the marker. The ratio is the current max over the full
            // show length, and a zero length gives Infinity or NaN, which fails the range check
            // and hides the marker.
            if (currentPlaybackInfo != null && currentPlaybackInfo.isOpenEnded) {
                val positionWithMax = max1 / lastTimeMillsec.toFloat()

                if (positionWithMax > 0 && positionWithMax < 1) {
                    nowIndicator?.visibility = View.VISIBLE

                    val nowIndicatorValue = nowIndicator ?: return

                    // The ratio is mapped onto the bar inset by one thumb width on each side. For
                    // example, width 1000 px, thumb 20 px and ratio 0.5 give x = 0.5 × 960 + 20 =
                    // 500.
                    val index = (positionWithMax * (seekBar!!.width - 2 * seekBar!!.thumb.intrinsicWidth)
                            + seekBar!!.thumb.intrinsicWidth).toInt()
                    nowIndicatorValue.x = index.toFloat()
                    // Returning here skips the GONE below, which is reached only when the marker
                    // should not show.
                    return
                }
            }
            nowIndicator?.visibility = View.GONE
        } catch (e: Exception) {
            nowIndicator?.visibility = View.GONE
        }

    }

    /**
     * SeekBar takes Int, so the millisecond Long is narrowed with toInt.
     */
    private fun setSeekBarMax(max: Long) {
        seekBar?.max = max.toInt()
    }

    private fun setSeekBarProgress(position: Long) {
        seekBar?.progress = position.toInt()
    }

    /**
     * Rebuilds button visibility and listeners from the current playback info. It is safe to call
     * repeatedly, because each enableButton replaces the previous listener.
     */
    fun enableVideoControls() {
        val info = PlaybackHelper.getCurrentPlaybackInfo()

        // A live show flagged as replay blackout hides play/pause and leaves the seek bar
        // untouched. A null schedule show counts as no blackout.
        val isCurrentBlackout = info is LivePlaybackInfo && info.scheduleTVShow?.isReplayBlackout == true

        if (isCurrentBlackout) {
            playPauseButton?.visibility = View.GONE
        } else {
            enableButton(playPauseButton, View.OnClickListener {
                videoPlayerControlsListener?.clickedPlayPauseButton()
            })
        }

        // The gear button is never disabled here, only enabled when settings exist. A gear
        // disabled earlier stays disabled otherwise.
        if (videoStateCallback?.hasPlayerSettings() == true) {
            enableButton(playerGearButton, View.OnClickListener {
                videoPlayerControlsListener?.clickedPlayerSettingsButton()
            })
        }

        // Advertisements get the skip buttons, with rewind passed as a negative amount, and the ad
        // label. The title and information areas and the EPG arrows are hidden.
        if (PlaybackHelper.getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
            enableButton(forwardButton, View.OnClickListener {
                videoPlayerControlsListener?.skipVideoPlaybackTime(PLAYER_FASTFORWARD_TIME)
            })

            enableButton(replayButton, View.OnClickListener {
                videoPlayerControlsListener?.skipVideoPlaybackTime((PLAYER_REWIND_TIME * -1))
            })

            hideMoreInfoButton()
            informationLayout?.visibility = View.GONE
            showLinearInformation(false)
            advertisementTextView?.visibility = View.VISIBLE
        } else {
            informationLayout?.visibility = View.VISIBLE
            // During a blackout the seek bar keeps whatever enabled state it had before.
            if (!isCurrentBlackout) {
                enableSeekbar()
            }

            showMoreInfoButton()

            // The EPG arrows are only wired for live playback. For other types they are made
            // invisible but keep their old listeners.
            if (PlaybackHelper.isCurrentLive()) {
                showLinearInformation(true)

                enableButton(nextEpgButton, View.OnClickListener {
                    updateCurrentlyPlaying(1)
                })

                enableButton(previousEpgButton, View.OnClickListener {
                    updateCurrentlyPlaying(-1)
                })
            } else {
                showLinearInformation(false)
            }
            advertisementTextView?.visibility = View.GONE
            forwardButton?.visibility = View.GONE
            replayButton?.visibility = View.GONE
        }

        if (info !is AdvertisementPlaybackInfo) {
            moreInfoButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Restores the enabled state and full opacity. It does not restore the focusable flag that
     * disableSeekbar clears.
     */
    private fun enableSeekbar() {
        seekBar?.isEnabled = true
        seekBar?.alpha = enabledAlphaValue
    }

    private fun disableSeekbar() {
        seekBar?.isEnabled = false
        seekBar?.isFocusable = false
        seekBar?.alpha = disabledAlphaValue
    }

    /**
     * moreInfoClicked receives showOffset read at click time, so the listener knows which show
     * relative to the current one is on screen.
     */
    private fun initClickListeners() {
        enableVideoControls()

        moreInfoButton?.text = TranslationManager.getTranslation("player_btn_more_details")
        ResourceHelper.setTextColor(moreInfoButton, R.color.colorAccent)
        moreInfoButton?.setOnClickListener({
            videoPlayerControlsListener?.moreInfoClicked(showOffset)
        })
    }

    /**
     * The offset is applied first and then undone if no show exists there. For example, on the
     * last show of the day, "next" moves showOffset to 1, finds null and returns it to 0. The
     * browsing flag stays set even then.
     */
    private fun updateCurrentlyPlaying(offset: Int) {
        showOffset += offset
        mLinearEpgNextPrevButtonPressed = true

        if (PlaybackHelper.isCurrentLive()) {
            val show = findShowWithOffsetFromCurrent(showOffset)
            if (show == null) {
                showOffset -= offset
                return
            }

            val title = show.title
            val startTime = show.startTime
            val endTime = show.endTime
            val channel = (PlaybackHelper.getCurrentPlaybackInfo() as LivePlaybackInfo).channel
            updateCurrentlyPlayingInfo(title, startTime, endTime, channel)
        }
    }

    /**
     * Finds the current show in the day schedule by a case-insensitive scheduleId match, then
     * returns its neighbour at offset. For example, current at index 3 of 5 with offset -2 gives
     * index 1, and offset +2 is out of range, giving null. If the info is not live or the current
     * show is null, nothing matches and null is returned.
     */
    fun findShowWithOffsetFromCurrent(offset: Int): ScheduleTVShow? {
        val currentScheduleTvShow = (PlaybackHelper.getCurrentPlaybackInfo() as? LivePlaybackInfo)?.scheduleTVShow
        val daySchedule = (PlaybackHelper.getCurrentPlaybackInfo() as? LivePlaybackInfo)?.daySchedule

        val daySchedulesSize = daySchedule?.size ?: 0
        for (i in 0..daySchedulesSize - 1) {
            // If several entries share the id, the first one whose neighbour is in range is
            // returned.
            if (daySchedule?.get(i)?.scheduleId?.equals(currentScheduleTvShow?.scheduleId, ignoreCase = true) == true) {

                //found the current show -> now return show with the offset
                if (offset + i >= 0 && offset + i < daySchedule.size) {
                    return daySchedule.get(offset + i)
                }
            }
        }

        return null
    }

    /**
     * The title is set before formatting. If formatting throws, the new title stays and the time
     * text keeps its previous value.
     */
    private fun updateCurrentlyPlayingInfo(title: String?, startTime: Date?, endTime: Date?,
                                           channel: TVChannel?) {
        playingTitleTextView?.text = title
        try {
            val start = DateUtil.formatHourMinute.format(startTime?.time)
            val end = DateUtil.formatHourMinute.format(endTime?.time)
            playingTimeTextView?.text = if (channel == null)
                "$start - $end"
            else
                "$start - $end, ${channel.name}"
        } catch (e: Exception) {

        }

    }

    /**
     * The later lookups use this view's findViewById. Because mView is this view, both groups
     * search the same tree. initZapBar must come after mZapBar is found, because it dereferences
     * it with !!.
     */
    private fun initViews(view: View) {
        this.playPauseButton = view.findViewById<ImageView>(R.id.player_playpause)
        this.playerGearButton = view.findViewById<ImageView>(R.id.player_gear)
        this.replayButton = view.findViewById<ImageView>(R.id.player_replay)
        this.forwardButton = view.findViewById<ImageView>(R.id.player_forward)
        this.seekBar = view.findViewById<SeekBar>(R.id.player_seekbar)
        this.seekTime = view.findViewById<TextView>(R.id.player_seek_time)
        this.remainingTime = view.findViewById<BraronoTextView>(R.id.time_remaining)
        this.nowIndicator = view.findViewById<View>(R.id.player_now_indicator)
        this.advertisementTextView = findViewById<BraronoTextView>(R.id.adv_text_view)

        this.moreInfoButton = findViewById<Button>(R.id.more_info_button)
        this.moreInfoButtonLayout = findViewById<RelativeLayout>(R.id.more_info_button_layout)
        this.nextEpgButton = findViewById<ImageView>(R.id.next_epg_button)
        this.previousEpgButton = findViewById<ImageView>(R.id.previous_epg_button)
        this.playingTimeTextView = findViewById<BraronoTextView>(R.id.time)
        this.playingTitleTextView = findViewById<BraronoTextView>(R.id.playing_title)
        this.playingLayout = findViewById<LinearLayout>(R.id.playing_layout)
        this.titleLayout = findViewById<LinearLayout>(R.id.title_layout)
        this.informationLayout = findViewById<RelativeLayout>(R.id.information_layout)
        this.mZapBar = findViewById<RecyclerView>(R.id.zapbar)
        initZapBar()
        videoControlsBottom = findViewById<View>(R.id.video_controls_bottom)
    }

    fun hideZapBar() {
        mZapBar?.visibility = View.GONE
    }

    fun showZapBar() {
        mZapBar?.visibility = View.VISIBLE
    }

    /**
     * Scrolls to the adapter's selected row. If no layout manager is set, the scroll is skipped.
     */
    fun zapBarUpdateAdapter(zapBarAdapter: ZapBarAdapter) {
        mZapBar?.adapter = zapBarAdapter
        mZapBar?.layoutManager?.scrollToPosition(zapBarAdapter.getSelection())
    }

    /**
     * Pushes the zap bar below the system status bar using the platform's status_bar_height dimen.
     * If that id cannot be resolved, the margin is 0. The cast requires the zap bar's parent to be
     * a RelativeLayout.
     */
    private fun initZapBar() {
        var statusBarHeight = 0
        ResourceIdProvider.getDimenId(this.context, "status_bar_height", "android")?.let {
            statusBarHeight = resources.getDimensionPixelSize(it)
        }

        val layoutParams = (mZapBar!!.layoutParams as RelativeLayout.LayoutParams)
        layoutParams.topMargin = statusBarHeight
        mZapBar!!.layoutParams = layoutParams

        val layoutManager = LinearLayoutManager(mView.context, LinearLayoutManager.VERTICAL, false)
        mZapBar!!.layoutManager = layoutManager
    }

    /**
     * Posted, not set directly, so calls from player threads are moved onto the main thread.
     */
    fun setPauseButtonImage() {
        mainThreadHandler.post {
            playPauseButton?.setImageResource(android.R.drawable.ic_media_pause)
        }
    }

    fun setPlayButtonImage() {
        mainThreadHandler.post {
            playPauseButton?.setImageResource(android.R.drawable.ic_media_play)
        }
    }

    /**
     * Slides the bottom controls down by this view's height and the zap bar left by its own width.
     * Visibility is not changed. EPG browsing is reset so the next show starts at the current
     * programme.
     */
    fun startHideAnimation() {
        if (context != null && isVideoPlayerControlsVisible) {
            hideSeekTime()
            isVideoPlayerControlsVisible = false
            showOffset = 0
            mLinearEpgNextPrevButtonPressed = false

            videoControlsBottom?.animate()?.translationY(height.toFloat())?.start()
            mZapBar?.animate()?.translationX(-(mZapBar?.width ?: 0).toFloat())?.start()
        }
    }

    /**
     * Sets VISIBLE and resets EPG browsing before sliding back. The zap bar and EPG arrows return
     * only for live playback and stay hidden otherwise.
     */
    fun startShowAnimation() {
        if (!isVideoPlayerControlsVisible) {
            visibility = View.VISIBLE
            showOffset = 0
            mLinearEpgNextPrevButtonPressed = false
            isVideoPlayerControlsVisible = true
            videoControlsBottom?.animate()?.translationY(0f)?.start()
            if (PlaybackHelper.isCurrentLive()) {
                showZapBar()
                mZapBar?.animate()?.translationX(0f)?.start()
                showLinearInformation(true)
            } else {
                hideZapBar()
                showLinearInformation(false)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the arrows keep their space and the layout does not shift.
     */
    private fun showLinearInformation(show: Boolean) {
        if (show) {
            previousEpgButton?.visibility = View.VISIBLE
            nextEpgButton?.visibility = View.VISIBLE
        } else {
            previousEpgButton?.visibility = View.INVISIBLE
            nextEpgButton?.visibility = View.INVISIBLE
        }
    }

    /**
     * A count is shown only when the current pre-roll or post-roll group has more than one ad. For
     * example, count 2 and total 3 produce the count text with "2" and "3". A single ad or any
     * other type, which leaves the totals at 0, uses the generic title. Non-ad playback clears the
     * label.
     */
    fun setAdvertisementText() {

        val info = PlaybackHelper.getCurrentPlaybackInfo()
        if (info is AdvertisementPlaybackInfo) {
            var advertisementsCount = 0
            var advertisementsTotal = 0
            when (info.advertisement?.type) {
                AdvertisementType.POSTROLL -> {
                    advertisementsCount = PlaybackHelper.getPostrollCurrentCount()
                    advertisementsTotal = PlaybackHelper.getPostrollTotalCount()
                }
                AdvertisementType.PREROLL -> {
                    advertisementsCount = PlaybackHelper.getPrerollCurrentCount()
                    advertisementsTotal = PlaybackHelper.getPrerollTotalCount()
                }
                else -> {}
            }

            if (advertisementsTotal > 1) {
                advertisementTextView?.text = TranslationManager.getTranslation("player_ad_advertisement_count", advertisementsCount.toString(), advertisementsTotal.toString())
            } else {
                advertisementTextView?.text = TranslationManager.getTranslation("player_ad_title")
            }
        } else {
            advertisementTextView?.text = ""
        }
    }

    /**
     * Removes the click listener and dims the view but keeps its visibility, so the control stays
     * on screen as inactive.
     */
    private fun disableButton(imageView: ImageView?, alpha: Float = disabledAlphaValue) {
        imageView?.setOnClickListener(null)
        imageView?.alpha = alpha
        imageView?.isEnabled = false
    }

    /**
     * Also forces VISIBLE, undoing any GONE or INVISIBLE set earlier, and replaces any previous
     * click listener.
     */
    private fun enableButton(imageView: ImageView?, clickListener: OnClickListener, alpha: Float = enabledAlphaValue) {
        imageView?.visibility = View.VISIBLE
        imageView?.setOnClickListener(clickListener)
        imageView?.alpha = alpha
        imageView?.isEnabled = true
    }

    /**
     * The EPG arrows and more-info button are not touched here.
     */
    fun disableVideoControls() {
        disableButton(playPauseButton)
        disableButton(forwardButton)
        disableButton(replayButton)
        disableButton(playerGearButton)
        disableSeekbar()
    }

    /**
     * enableVideoControls runs first so visibility matches the current info. Then every control
     * unusable during an ad is dimmed; play/pause stays enabled unless a blackout hid it.
     */
    fun disableVideoControlsForAdvertisement() {
        enableVideoControls()
        disableButton(forwardButton)
        disableButton(replayButton)
        disableButton(playerGearButton)
        disableButton(nextEpgButton)
        disableButton(previousEpgButton)
        moreInfoButton?.visibility = View.GONE
    }

    /**
     * Refreshes the title and time text from the current playback info by type. It does nothing
     * while the user is browsing with the EPG arrows or when there is no info.
     */
    fun videoInfoUpdated() {
        if (mLinearEpgNextPrevButtonPressed) {
            return
        }

        val playbackInfo = PlaybackHelper.getCurrentPlaybackInfo()
        if (playbackInfo == null) {
            return
        }

        playingTitleTextView?.text = playbackInfo.displayName ?: ""

        if (playbackInfo is LivePlaybackInfo && !isUserScrollingEpg) {
            val show = playbackInfo.scheduleTVShow

            // A live show without complete times clears both the time and the title just set from
            // displayName.
            if (show == null || show.startTime == null || show.endTime == null) {
                playingTimeTextView?.text = ""
                playingTitleTextView?.text = ""
            } else {
                val start = DateUtil.formatHourMinute.format(show.startTime!!.time)
                val stop = DateUtil.formatHourMinute.format(show.endTime!!.time)
                playingTimeTextView?.text = if (playbackInfo.channel == null)
                    "$start - $stop"
                else
                    "$start - $stop, ${playbackInfo.channel?.name}"
            }
        } else if (playbackInfo is ReplayPlaybackInfo) {
            val start = playbackInfo.show?.broadcast?.published?.start
            val end = playbackInfo.show?.broadcast?.published?.end

            // When either published time is missing or formatting throws, the time text keeps its
            // previous value.
            if (start != null && end != null) {
                try {
                    val startTime = DateUtil.formatHourMinute.format(start.time)
                    val endTime = DateUtil.formatHourMinute.format(end.time)

                    playingTimeTextView?.text = if (playbackInfo.channel == null)
                        "$startTime - $endTime"
                    else
                        "$startTime - $endTime, ${playbackInfo.channel?.name}"
                } catch (e: Exception) {

                }
            }
        } else if (playbackInfo is VodPlaybackInfo) {
            // vod.duration is divided by 60 with integer division, so 5400 gives 90. If the year
            // or the minutes is 0, only the non-zero one is shown, year first, or "" if both are
            // 0. Otherwise the text is "year | minutes".
            val durationMin = (playbackInfo.vod?.duration ?: 0) / 60
            if (durationMin.equals(0) || playbackInfo.vod?.productionYear?.equals(0) == true) {
                playingTimeTextView?.text = playbackInfo.vod?.productionYear?.takeIf { it != 0 }?.toString()
                        ?: if (durationMin != 0) {
                            String.format("%d %s", durationMin, TranslationManager.getTranslation("detail_duration_min"))
                        } else ""
            } else {
                playingTimeTextView?.text = String.format("%d | %d %s", playbackInfo.vod?.productionYear, durationMin, TranslationManager.getTranslation("detail_duration_min"))
            }
        } else if (playbackInfo is RecordingPlaybackInfo) {
            // Missing planned times fall back to the current time via Date(). The channel name is
            // added only when TVChannelManager resolves the recording's channel.
            val channel = TVChannelManager.getCurrentChannel(playbackInfo.recording?.channel)

            val plannedStart = DateUtil.formatHourMinute.format(playbackInfo.recording?.plannedStart ?: Date())
            val plannedEnd = DateUtil.formatHourMinute.format((playbackInfo.recording?.plannedEnd ?: Date()))
            if (channel == null) {
                playingTimeTextView?.text = String.format("%s - %s", plannedStart, plannedEnd)
            } else {
                playingTimeTextView?.text = String.format("%s - %s, %s", plannedStart, plannedEnd, channel.name)
            }

        } else {
            // For other types the time text is cleared only when no EPG browsing offset is active.
            if (showOffset == 0) {
                //Reset time text
                playingTimeTextView?.text = ""
            }
        }
    }

    /**
     * Replaces only the title; the time text is left as it was.
     */
    fun setAdultAdultWarning() {
        playingTitleTextView?.text = TranslationManager.getError("guide_adult_title", "error_general")
    }

    /**
     * Side-by-side layout: the title block takes the leftover width through weight 1 with width 0,
     * and both texts align to the start. updateVertical reverses each of these values.
     */
    fun updateHorizontal() {
        playingLayout?.orientation = LinearLayout.HORIZONTAL

        var layoutParams = titleLayout?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.width = 0
            layoutParams.weight = 1f
        }

        layoutParams = playingTitleTextView?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.START
        }

        layoutParams = playingTimeTextView?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.START
        }

    }

    fun updateVertical() {
        playingLayout?.orientation = LinearLayout.VERTICAL

        var layoutParams = titleLayout?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.weight = 0f
        }

        layoutParams = playingTitleTextView?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER
        }

        layoutParams = playingTimeTextView?.layoutParams as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER
        }
    }

    companion object {

        private val TAG = VideoPlayerControlsView::class.java.simpleName

        /**
         * A negative duration gets a "-" prefix and is formatted by its absolute value. For
         * example, -65 000 gives "-01:05" and 3 661 000 gives "1:01:01". Hours are shown only when
         * positive.
         */
        internal fun formatSeekTime(duration: Long): String {
            var duration = duration
            var string = ""
            if (duration < 0) {
                string = "-"
                duration = Math.abs(duration)
            }
            val millsInHour: Long = 60 * 60 * 1000
            val millsInMinute: Long = 60 * 1000
            var millsInSecond: Long = 1000

            val rH = (duration / millsInHour).toInt()
            val rM = ((duration - rH * millsInHour) / millsInMinute).toInt()
            val rS = ((duration - rH * millsInHour - rM * millsInMinute) / millsInSecond).toInt()

            if (rH > 0) {
                string += "$rH:"
            }
            string += if (rM > 9) {
                rM.toString()
            } else {
                "0$rM"
            }
            string += ":"

            string += if (rS > 9) {
                rS.toString()
            } else {
                "0$rS"
            }

            return string
        }

        /**
         * Opacity for dimmed controls; enabled controls use full opacity.
         */
        private val disabledAlphaValue = 0.4f
        private val enabledAlphaValue = 1.0f

        /**
         * Read once when the companion object is initialised, so later changes in
         * GlobalSettingsManager do not reach the skip buttons.
         */
        private val PLAYER_FASTFORWARD_TIME = GlobalSettingsManager.playerFastForwardVod
        private val PLAYER_REWIND_TIME = GlobalSettingsManager.playerRewindVod
    }
}
