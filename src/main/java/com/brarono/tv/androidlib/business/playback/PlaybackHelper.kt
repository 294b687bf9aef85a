/*
 * Coordinates one playback session at a time for the player screen, keeping all state in this
 * object's mutable fields with no locking. A call to activity must come first, because
 * startPlayback returns without doing anything when no PlaybackActivity is set. startPlayback logs
 * the new item, then asks the server either for a new stream or, when a stream session already
 * exists, only for a new asset; on success checkForAdvertisements parks the requested content
 * behind any prerolls, and each item's manifest is fetched before it plays. startNextStream walks
 * on from prerolls to the content and then to postrolls, while keepalive, bookmark, watchlist,
 * still-playing, still-watching and live-schedule timers run beside the stream. stopPlayback tears
 * the session down and cancels most of those timers.
 */
package com.brarono.tv.androidlib.business.playback

import android.os.Handler
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.epg.ScheduleRequest
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.log.logger.PlayerLogger
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.DvbcPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.player.KeepAliveRequest
import com.brarono.tv.androidlib.core.player.ManifestRequest
import com.brarono.tv.androidlib.core.player.StartReservedStreamRequest
import com.brarono.tv.androidlib.core.player.StopStreamRequest
import com.brarono.tv.androidlib.core.player.StreamAssetRequest
import com.brarono.tv.androidlib.core.player.StreamRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.Random
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVSchedule
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.epg.TVShowDetailProgram
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState
import com.brarono.tv.androidlib.data.player.StreamAsset
import com.brarono.tv.androidlib.data.player.StreamGroupType
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.data.vod.QuoteType
import com.brarono.tv.androidlib.data.vod.VodStreamPrice
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer

/**
 * Singleton helper class for all stuff concerning playback.
 */
object PlaybackHelper {

    internal const val TAG = "PlaybackHelper"
    /**
     * Read once when the object is first initialised, so later changes to the global setting do
     * not affect the bookmark or still-playing timers; refreshRestartLinearStreamFraction below is
     * read on every access instead.
     */
    private val PLAYER_BOOKMARK_TIME = GlobalSettingsManager.playerBookmarkTime
    private val PLAYER_STILL_PLAYING_TIME = GlobalSettingsManager.playerStillPlayingTime

    /**
     * Passed to every PlayerLogger created in logStartStream.
     */
    private const val PAGE_URL = "videoplayer"
    /**
     * Delay for the live-show update timer when the current event's end time has already passed,
     * in milliseconds.
     */
    private val FALLBACK_UPDATE_TIME = 30 * 1000L // 30 seconds

    /**
     * The item now playing. While an advertisement runs it holds an AdvertisementPlaybackInfo and
     * the requested content waits in mRequestedPlaybackInfo. Changing it through
     * setCurrentPlaybackInfo also resets the linear session start and livePlaybackInfo; assigning
     * it directly skips both.
     */
    internal var currentPlaybackInfo: PlaybackInfo? = null
    /**
     * Cleared on every setCurrentPlaybackInfo call, so it only serves as a fallback in
     * getCurrentOrLivePlaybackInfo until the next item is set.
     */
    private var livePlaybackInfo: PlaybackInfo? = null
    /**
     * The last stream or asset request sent; startPlayback and stopPlayback cancel it. Manifest,
     * keepalive and stop requests are not kept here.
     */
    internal var mRequest: NetworkRequest<*>? = null
    internal var playerLogger: PlayerLogger? = null
    /**
     * The server stream session. Its sid is reused for asset, manifest, keepalive and stop
     * requests, and whether it is null decides if startPlayback opens a new session or only
     * requests a new asset.
     */
    internal var mCurrentStream: StreamResponse? = null
    /**
     * One-shot timer that refreshes the live show info when the current event ends.
     */
    private var mPeriodUpdateInfo: Timer? = null
    internal var mActivity: PlaybackActivity? = null
    /**
     * One-shot switch: when false, the next checkForAdvertisements collects no ads and sets it
     * back to true.
     */
    private var mCheckForAdvertisements = true
    /**
     * Ads still to play, consumed from the front. The counts below hold how many were found when
     * the lists were filled, so the played position is count minus remaining size.
     */
    private var mPrerollList: ArrayList<AdvertisementPlaybackInfo>? = null
    private var mPostrollList: ArrayList<AdvertisementPlaybackInfo>? = null
    private var mPrerollCount: Int? = null
    private var mPostrollCount: Int? = null
    /**
     * Wall-clock start of the current logged item, compared with event bounds in isOpenEnded; the
     * monotonic value below measures play time and is unaffected by clock changes.
     */
    private var mStartStreamingTime: Long = 0
    private var mStartStreamingMonotonicTime: Long = 0
    /**
     * Logged with the ad's end and reset to false afterwards.
     */
    private var mActionPerformed = false
    /**
     * The content that was playing before the first postroll started; cleared by stopPlayback.
     */
    var mOriginalStream: PlaybackInfo? = null
        private set
    /**
     * Subtracted from the position when program bookmarks are stored, and reset to 0 by
     * stopPlayback.
     */
    internal var mBookmarkOffset: Long = 0
    /**
     * Each timer's cancel method stops it and nulls the field, so a fresh Timer is created the
     * next time it starts.
     */
    internal var mPlayingTimer: Timer? = null
    private var mWatchlistTimer: Timer? = null
    private var mKeepaliveTimer: Timer? = null
    private var mBookmarkTimer: Timer? = null
    /**
     * Content waiting for its prerolls to finish; startNextStream restores it after the last
     * preroll.
     */
    private var mRequestedPlaybackInfo: PlaybackInfo? = null
    /**
     * Replay info built by prepareReplayPlayback from the live show.
     */
    private var mPauseLinearPlaybackInfo: PlaybackInfo? = null
    /**
     * Stream or session lifetime multiplied by refreshRestartLinearStreamFraction;
     * restartLinearBeforeKeepAliveFailure passes it, truncated to Long, to postDelayed as the
     * restart delay.
     */
    private var mStreamRefreshTime: Float? = null
    /**
     * One-shot flag set by prepareReplayPlayback and consumed by the next stream or asset request.
     */
    private var mResumeFromLive = false
    /**
     * Wall-clock start of the current linear viewing session; automatic restarts only happen while
     * no more than UserPreferences.linearSessionDuration has passed since it.
     */
    private var mStartTimeLinearSession: Long? = null
    /**
     * The runnables are held in fields so removeCallbacks can match the exact instance that was
     * posted.
     */
    private var mRefreshStreamHandler: Handler? = null
    private val mRefreshStreamRunnable = Runnable { restartLinearStream() }
    private var mStillWatchingHandler: Handler? = null
    private val mStillWatchingRunnable = Runnable { showStillWatchingDialog() }

    /**
     * Read from settings on each access, so a changed fraction applies to the next refresh-time
     * calculation.
     */
    private val refreshRestartLinearStreamFraction: Float
        get() = GlobalSettingsManager.restartLinearStreamFraction

    /**
     * No current item counts as live, so callers get true before anything has been started and
     * after the playback info is cleared.
     */
    fun isCurrentLive(): Boolean {
        val currentPlaybackInfo = currentPlaybackInfo
        return currentPlaybackInfo == null || currentPlaybackInfo.isLive
    }

    val isCurrentAdvertisement: Boolean
        get() {
            val currentPlaybackInfo = currentPlaybackInfo
            return currentPlaybackInfo != null && currentPlaybackInfo.isAdvertisement
        }

    fun setCheckForAdvertisement(checkForAdvertisements: Boolean) {
        mCheckForAdvertisements = checkForAdvertisements
    }

    private fun getStreamRefreshTime(): Float? {
        return mStreamRefreshTime
    }

    fun hasActivity(): Boolean {
        return mActivity != null
    }

    /**
     * When an item was current, the linear session start survives only if the new item is a
     * LivePlaybackInfo with the same stream type and channel; any other item, including null,
     * clears it. Nothing is reset when no item was current, and livePlaybackInfo is always
     * cleared.
     */
    fun setCurrentPlaybackInfo(currentPlaybackInfo: PlaybackInfo?) {
        if (PlaybackHelper.currentPlaybackInfo != null && !checkSameLinearStream(currentPlaybackInfo)) {
            // Reset live session time when changing to another stream
            mStartTimeLinearSession = null
        }
        PlaybackHelper.currentPlaybackInfo = currentPlaybackInfo
        livePlaybackInfo = null
    }

    fun setLivePlaybackInfo(livePlaybackInfo: PlaybackInfo?) {
        PlaybackHelper.livePlaybackInfo = livePlaybackInfo
    }

    fun getLivePlaybackInfo(): PlaybackInfo? {
        return livePlaybackInfo
    }

    fun getCurrentOrLivePlaybackInfo(): PlaybackInfo? {
        return currentPlaybackInfo ?: livePlaybackInfo
    }

    /**
     * Number of postrolls already taken from the list: with 3 found and 2 left this returns 1.
     * Returns 0 when either the count or the list is unset.
     */
    fun getPostrollCurrentCount(): Int {
        return if (mPostrollCount == null || mPostrollList == null) {
            0
        } else {
            mPostrollCount!! - if (mPostrollList == null) 0 else mPostrollList!!.size
        }
    }

    fun getRequestedPlaybackInfo(): PlaybackInfo? = mRequestedPlaybackInfo

    /**
     * Same calculation for prerolls; checkForAdvertisements removes the first preroll as it starts
     * it, so during the first of 2 prerolls this returns 1.
     */
    fun getPrerollCurrentCount(): Int {
        return if (mPrerollCount == null || mPrerollList == null) {
            0
        } else {
            mPrerollCount!! - if (mPrerollList == null) 0 else mPrerollList!!.size
        }
    }

    /**
     * Totals found by the last checkForAdvertisements that collected ads, or 0 when none ran.
     */
    fun getPostrollTotalCount(): Int = mPostrollCount ?: 0

    fun getPrerollTotalCount(): Int = mPrerollCount ?: 0

    val actionPerformed: Boolean
        get() = mActionPerformed

    fun setActionPerformed(actionPerformed: Boolean) {
        this.mActionPerformed = actionPerformed
    }

    /**
     * True while a preroll, parked content or a postroll remains, matching what startNextStream
     * can still move to.
     */
    fun nextstreamAvailable(): Boolean {
        return mPrerollList != null && mPrerollList!!.size > 0
                || mRequestedPlaybackInfo != null
                || mPostrollList != null && mPostrollList!!.size > 0
    }

    val breakVertisementId: String?
        get() = currentPlaybackInfo?.getBreakvertisementId

    fun getCurrentStream(): StreamResponse? = mCurrentStream

    fun getCurrentPlaybackInfo(): PlaybackInfo? {
        return currentPlaybackInfo
    }

    fun getPauseLinearPlaybackInfo(): PlaybackInfo? = mPauseLinearPlaybackInfo

    /**
     * Stops the server stream but keeps currentPlaybackInfo, then starts the same item again;
     * because stopPlayback clears mCurrentStream, startPlayback requests a whole new stream. Only
     * linear items within the session duration are restarted, and the result says whether a
     * restart happened. A missing session start counts as 0, making the elapsed value the full
     * current epoch time.
     */
    fun restartLinearStream(): Boolean {
        if (currentPlaybackInfo is LinearPlaybackInfo) {
            val start = DateUtil.currentTimeMillis()
            val time = mStartTimeLinearSession ?: 0
            if (start - time <= UserPreferences.linearSessionDuration) {
                stopPlayback(clearPlaybackInfo = false)
                currentPlaybackInfo?.let {
                    startPlayback(it)
                }
                return true
            }
        }
        return false
    }

    /**
     * Adds the asset's bookmarkOffset to the item position and scales by 1000; position 90 with
     * offset 10 gives 100000. Either missing value counts as 0.
     */
    fun getBookmark(): Long {
        val position = (currentPlaybackInfo?.position ?: 0L) + (mCurrentStream?.asset?.bookmarkOffset ?: 0)
        return position * 1000
    }

    /**
     * Fluent setter; the activity must be set before startPlayback, which otherwise does nothing.
     */
    fun activity(activity: PlaybackActivity?): PlaybackHelper {
        mActivity = activity
        return this
    }

    /**
     * Checks in order: ads are never open-ended; if the stream asset has an event with start and
     * end, the answer is whether streaming began inside it (event 20:00 to 21:00, started at
     * 20:30, gives true); otherwise a replay asks its broadcast whether it is still playing and a
     * recording whether it is still recording. Anything else gives false.
     */
    fun isOpenEnded(): Boolean {
        if (getCurrentPlaybackInfo() is AdvertisementPlaybackInfo) {
            return false
        } else {
            val event = mCurrentStream?.asset?.event
            if (event != null) {
                val start = event.start
                val end = event.end
                if (start != null && end != null) {
                    return start.time <= mStartStreamingTime && mStartStreamingTime <= end.time
                }
            }
            val playbackInfo = currentPlaybackInfo
            if (playbackInfo is ReplayPlaybackInfo) {
                val broadcast = playbackInfo.show?.broadcast
                if (broadcast != null) {
                    return broadcast.isCurrentlyPlaying
                }
            } else {
                var recordingPlaybackInfo: RecordingPlaybackInfo? = null
                if (currentPlaybackInfo is RecordingPlaybackInfo) {
                    recordingPlaybackInfo = currentPlaybackInfo as RecordingPlaybackInfo?
                }

                if (recordingPlaybackInfo != null) {
                    val recording = recordingPlaybackInfo.recording
                    if (recording != null) {
                        return recording.isRecording
                    }
                }
            }
        }

        return false
    }

    /**
     * Only a LivePlaybackInfo can match; it matches when stream type and channel id equal those of
     * the current item.
     */
    private fun checkSameLinearStream(playbackInfo: PlaybackInfo?): Boolean {
        if (playbackInfo is LivePlaybackInfo) {
            if (currentPlaybackInfo?.streamType == playbackInfo.streamType && currentPlaybackInfo?.channelId == playbackInfo.channelId) {
                return true
            }
        }
        return false
    }

    /**
     * Switches to a new item; the server stream request, ads and manifest follow asynchronously
     * through the success callbacks.
     */
    fun startPlayback(newPlaybackInfo: PlaybackInfo) {
        val activity: PlaybackActivity = mActivity ?: return

        // Ends the previous asset's log only when a stream exists and the asset id changes.
        if (mCurrentStream != null && newPlaybackInfo.assetId != currentPlaybackInfo?.assetId) {
            // Log the stop of the previous asset
            logStop()
        }

        // If an ad was interrupted by the new item, its end is logged with the activity's duration
        // before the item is replaced.
        currentPlaybackInfo?.let { playbackInfo ->
            if (playbackInfo is AdvertisementPlaybackInfo) {
                val advertisement = playbackInfo.advertisement
                LogManager.logAdvertisement(
                    CategorySubType.ADVERTISEMENT_END,
                    advertisement.type, advertisement, mActionPerformed, null, playbackInfo.advertisementStartTime,
                    System.currentTimeMillis(), activity.duration, null,
                    advertisement.skipTime?.toLong()
                )
                mActionPerformed = false
            }
        }

        // Must be computed before setCurrentPlaybackInfo replaces the current item, after which a
        // live item would always match itself.
        val sameLinearStream = checkSameLinearStream(newPlaybackInfo)
        setCurrentPlaybackInfo(newPlaybackInfo)
        // Reset live session when start new TV stream or another TV stream
        if (newPlaybackInfo !is LinearPlaybackInfo) {
            mStartTimeLinearSession = null
        } else if (mStartTimeLinearSession == null || !sameLinearStream) {
            // A linear item keeps the running session start only when it is the same live stream;
            // otherwise a new session starts now.
            mStartTimeLinearSession = DateUtil.currentTimeMillis()
        }
        // cancel any previous request
        mRequest?.cancel()
        // log the new playback
        logStartStream()
        // Only a VOD item carries a quote; its id goes to the stream or asset request and is null
        // for any other item.
        val vodPlaybackInfo = currentPlaybackInfo as? VodPlaybackInfo
        val quoteId = vodPlaybackInfo?.quote?.quoteId
        // TIF and DVB-C items need no server stream: any existing session is stopped without
        // logging a stop, and the activity is told playback started with no asset action.
        if (!newPlaybackInfo.isTif && newPlaybackInfo !is DvbcPlaybackInfo) {
            // check status of current stream and request new stream
            if (mCurrentStream == null) {
                startNewStream(quoteId)
            } else {
                // only start a new asset of the current stream
                startNewAsset(quoteId)
            }
        } else {
            stopPlayback(clearPlaybackInfo = false, logStop = false)
            activity.onStreamStarted(null)
        }
        // Only live items get the still-watching dialog timer.
        if (newPlaybackInfo.isLive) {
            startStillWatchingTimer(newPlaybackInfo.streamType)
        }
    }

    /**
     * Logs the stop, drops the server stream but keeps the item, then starts it again from
     * scratch; with no current item it does nothing.
     */
    internal fun restartPlayback() {
        currentPlaybackInfo?.let { playbackInfo ->
            stopPlayback(clearPlaybackInfo = false, logStop = true)
            startPlayback(playbackInfo)
        }
    }

    /**
     * Opens a new server stream for the current item. On failure the error is shown, the item is
     * cleared and the activity is told the stream did not start; on success startNewStreamSuccess
     * takes over.
     */
    internal fun startNewStream(quoteId: String?) {
        val streamRequest = StreamRequest()
            .type(currentPlaybackInfo?.streamType?.value)
            .id(currentPlaybackInfo?.streamResourceId)
            .group(StreamGroupType.MAIN)
        streamRequest?.let {
            it.quote(quoteId)
            it.onFailure(ErrorListener.fromLambda { errorResponse ->
                mActivity?.apply {
                    showError(errorResponse, false)
                    onStopPopupState()
                    stopLoader()
                }
                stopPlayback(clearPlaybackInfo = true, logStop = true)
                mActivity?.onStreamNotStarted()
            })
            it.onSuccess { response -> startNewStreamSuccess(response) }
            // Consumes the one-shot resume flag so only this request carries it.
            if (mResumeFromLive) {
                it.resumeFromLive()
                mResumeFromLive = false
            }
            // Kept so a later startPlayback or stopPlayback can cancel it.
            mRequest = it.execute()
        }
    }

    /**
     * Stores the session, then starts keepalives and moves on to ads or content. Refresh time
     * example: lifetime 3600 with fraction 0.8 gives 2880; a missing lifetime gives 0, which
     * disables the scheduled restart.
     */
    private fun startNewStreamSuccess(response: StreamResponse?) {
        mCurrentStream = response
        mStreamRefreshTime = (((response?.lifetime ?: 0)) * refreshRestartLinearStreamFraction)
        startKeepAliveChecks()
        checkForAdvertisements()
    }

    /**
     * Start a new asset for the current stream
     */
    private fun startNewAsset(quoteId: String?) {
        // Reuses the session id of mCurrentStream so only the asset changes; keepalives keep
        // running on the existing stream.
        val streamAssetRequest = StreamAssetRequest()
            .type(currentPlaybackInfo?.streamType?.value)
            .id(currentPlaybackInfo?.streamResourceId)
            .streamId(mCurrentStream?.sid)
            .quote(quoteId)
        streamAssetRequest.onFailure(newAssetFailureListener(quoteId))
            .onSuccess { asset -> startNewAssetSuccess(asset) }

        if (mResumeFromLive) {
            streamAssetRequest.resumeFromLive()
            mResumeFromLive = false
        }
        mRequest = streamAssetRequest.execute()
    }

    /**
     * Replaces the asset on the existing session and recomputes the refresh time from the session
     * lifetime, then continues with ads or content. Keepalives are not restarted here.
     */
    private fun startNewAssetSuccess(asset: StreamAsset?) {
        mCurrentStream?.asset = asset
        mStreamRefreshTime = ((asset?.sessionLifetime ?: 0) * refreshRestartLinearStreamFraction)
        checkForAdvertisements()
    }

    /**
     * Unlike a new-stream failure, no error is shown: the error is tagged with the stream, the
     * subtype TVOD_ASSET when a quote was used or STREAM_ASSET otherwise, and a client originator,
     * then logged, and playback is stopped with the item cleared.
     */
    private fun newAssetFailureListener(quoteId: String?): ErrorListener {
        return ErrorListener.fromLambda { error ->
            error.let {
                it.stream = mCurrentStream
                it.subType = if (quoteId != null) CategorySubType.TVOD_ASSET else CategorySubType.STREAM_ASSET
                it.originator = Originator.CLIENT
                LogManager.logError(it)
            }
            mActivity?.stopLoader()
            stopPlayback(clearPlaybackInfo = true, logStop = true)
            mActivity?.onStreamNotStarted()
        }
    }

    /**
     * Called after every successful stream or asset start. Both lists are rebuilt empty first, so
     * ads from a previous asset never carry over.
     */
    private fun checkForAdvertisements() {
        // reset the preroll and postroll lists
        mPrerollList = ArrayList()
        mPostrollList = ArrayList()

        val isLive = currentPlaybackInfo?.isLive ?: false
        // Live items and a one-shot skip collect nothing; the counts then keep their earlier
        // values.
        if (!isLive && mCheckForAdvertisements) {
            val advertisements = mCurrentStream?.asset?.advertisements
            if (advertisements != null && advertisements.isNotEmpty()) {
                for (advertisement in mCurrentStream?.asset?.advertisements!!) {
                    if (advertisement.type == AdvertisementType.PREROLL) {
                        val playbackInfo = AdvertisementPlaybackInfo()
                        playbackInfo.advertisement = advertisement
                        mPrerollList?.add(playbackInfo)
                    } else if (advertisement.type == AdvertisementType.POSTROLL) {
                        val playbackInfo = AdvertisementPlaybackInfo()
                        playbackInfo.advertisement = advertisement
                        mPostrollList?.add(playbackInfo)
                    }
                }
            }

            mPostrollCount = mPostrollList?.size
            mPrerollCount = mPrerollList?.size
        } else {
            mCheckForAdvertisements = true
        }

        // With ads PREROLL, PREROLL, POSTROLL the counts become 2 and 1, the content is parked,
        // the first preroll becomes current and one preroll stays in the list. Without prerolls
        // the content manifest is fetched right away.
        if (mPrerollList?.size ?: 0 > 0) {
            mRequestedPlaybackInfo = currentPlaybackInfo
            val advertisementPlaybackInfo = mPrerollList?.get(0)
            setCurrentPlaybackInfo(advertisementPlaybackInfo)
            mPrerollList?.removeAt(0)
            startAdvertisementStream(startFromBeginning = true)
        } else {
            startStream(mCurrentStream, null)
        }
    }

    /**
     * Fetches the manifest of the current ad on the same stream session and passes it, with
     * startFromBeginning, to StartAdvertisementStreamCallback. Does nothing when the current item
     * is not an ad; a null manifest response is dropped.
     */
    fun startAdvertisementStream(startFromBeginning: Boolean) {
        val advertisementPlaybackInfo = currentPlaybackInfo as? AdvertisementPlaybackInfo ?: return
        val advertisement = advertisementPlaybackInfo.advertisement
        getManifest(mCurrentStream?.sid, advertisement.mid) { manifestResponse ->
            manifestResponse?.let(StartAdvertisementStreamCallback(startFromBeginning, advertisement))
        }
    }

    /**
     * Method to request the manifest of the given stream and start it.
     */
    internal fun startStream(streamResponse: StreamResponse?, assetAction: AssetAction? = null) {
        // With a stream, its current asset manifest goes to StartStreamCallback. Because the let
        // block yields Unit, the run branch runs only when streamResponse is null: on Android TV
        // OTT or STB devices a linear restart is scheduled, and the activity is told the stream
        // started.
        streamResponse?.let { response ->
            getManifest(response.sid, response.asset?.mid) { manifestResponse ->
                manifestResponse?.let(StartStreamCallback(streamResponse, assetAction))
            }
        }
                ?: run {
                    if (LibrarySettings.isAndroidTvOttOrStb()) {
                        // Schedule a restart of the linear stream
                        restartLinearBeforeKeepAliveFailure()
                    }
                    mActivity?.onStreamStarted(assetAction)
                }
    }

    /**
     * Fetches a fresh manifest for the same session and the manifest id of whatever is current, ad
     * or asset; completion is handed to ReinitializeManifestCallback.
     */
    fun reinitializeManifest(completion: () -> Unit) {
        Log.d(TAG, "reinitializeManifest")
        val streamId = mCurrentStream?.sid
        val manifestId = getCurrentManifestId()
        getManifest(streamId, manifestId) { manifestResponse ->
            manifestResponse?.let(ReinitializeManifestCallback(streamId, manifestId, completion))
        }
    }

    /**
     * An ad's own manifest id while an ad plays, otherwise the current asset's.
     */
    internal fun getCurrentManifestId(): String? {
        val playbackInfo = currentPlaybackInfo
        return if (playbackInfo is AdvertisementPlaybackInfo) {
            playbackInfo.advertisement.mid
        }
        else {
            mCurrentStream?.asset?.mid
        }
    }

    /**
     * Failures go to GetManifestErrorListener. The request is not stored in mRequest, so neither
     * startPlayback nor stopPlayback cancels it.
     */
    private fun getManifest(streamId: String?, manifestId: String?, onSuccess: (manifestResponse: ManifestResponse?) -> Unit) {
        ManifestRequest()
            .streamId(streamId)
            .assetId(manifestId)
            .onSuccess { manifestResponse -> onSuccess(manifestResponse) }
            .onFailure(GetManifestErrorListener())
            .execute()
    }

    /**
     * Logs an ad error only while an ad is current; otherwise it does nothing.
     */
    internal fun logAdvertisementError(error: ErrorResponse) {
        val advertisementPlaybackInfo = currentPlaybackInfo as? AdvertisementPlaybackInfo ?: return
        val advertisement = advertisementPlaybackInfo.advertisement
        LogManager.logAdvertisement(CategorySubType.ADVERTISEMENT_ERROR, advertisement.type, advertisement, false, error, null, null, null, null, null)
    }

    /**
     * Advances after the current item ends. The current ad's end is logged first with its skip
     * point, then the next item is chosen in order: the next preroll, then the parked content once
     * prerolls are done, then the next postroll. For prerolls A and B before content C with
     * postroll P, successive calls go A to B, B to C, then C to P with C kept in mOriginalStream.
     * When nothing remains no new item is started.
     */
    fun startNextStream() {
        if (currentPlaybackInfo is AdvertisementPlaybackInfo) {
            val playbackInfo = currentPlaybackInfo as AdvertisementPlaybackInfo?
            val advertisement = playbackInfo!!.advertisement

            // now log the ending of the ad
            LogManager.logAdvertisement(
                CategorySubType.ADVERTISEMENT_END, advertisement.type, advertisement, mActionPerformed, null,
                playbackInfo.advertisementStartTime, DateUtil.currentTimeMillis(), mActivity?.duration,
                playbackInfo.skippedAfter, advertisement.skipTime?.toLong()
            )
            mActionPerformed = false
        }

        if (mPrerollList != null && mPrerollList!!.size > 0) {
            setCurrentPlaybackInfo(mPrerollList?.get(0))
            mPrerollList?.removeAt(0)
            startAdvertisementStream(true)
        } else if (currentPlaybackInfo is AdvertisementPlaybackInfo && mRequestedPlaybackInfo != null) {
            setCurrentPlaybackInfo(mRequestedPlaybackInfo)
            mRequestedPlaybackInfo = null
            // The content reuses the existing session and asset, so only its manifest is fetched.
            startStream(mCurrentStream, null)
        } else if (mPostrollList?.size ?: 0 > 0) {
            // only set the original stream if we're not in an ad already!!
            if (currentPlaybackInfo !is AdvertisementPlaybackInfo) {
                mOriginalStream = currentPlaybackInfo
            }
            setCurrentPlaybackInfo(mPostrollList?.get(0))
            mPostrollList?.removeAt(0)
            startAdvertisementStream(true)
        }
    }

    /**
     * Asks for a reserved TVOD stream without touching the current session; the caller's listeners
     * receive the result, and a missing id fails at once without a request.
     */
    fun reserveStream(streamId: String?, quoteId: String?, onSuccess: ResponseListener<StreamResponse>?, onFailure: ErrorListener) {
        if (streamId == null || quoteId == null) {
            val error = ErrorResponse()
            error.errorMessage = "empty streamId or quoteId"
            onFailure.onError(error)
        } else {
            StreamRequest()
                .id(streamId)
                .quote(quoteId)
                .type(QuoteType.TVOD.value)
                .reserve(true)
                .onSuccess(onSuccess)
                .onFailure(onFailure)
                .execute()
        }
    }

    /**
     * Stops the reserved session by id and, on success, restarts the current item; without a sid
     * nothing is sent. Failures go to CancelReservedStreamErrorListener.
     */
    fun cancelReservedStream(stream: StreamResponse) {
        stream.sid?.let { sid ->
            StopStreamRequest()
                .id(sid)
                .onSuccess {
                    Log.d(TAG, "Canceled reserved stream with id $it")
                    restartPlayback()
                }
                .onFailure(CancelReservedStreamErrorListener(sid))
                .execute()
        }
    }

    /**
     * Makes a rented VOD item current and starts its logger, then asks the server to start the
     * reserved stream. Only on success is the stream adopted, keepalives started and ads checked;
     * mStreamRefreshTime is not recomputed here, and there is no activity check or request cancel
     * as in startPlayback.
     */
    fun startRentedStream(stream: StreamResponse, quote: Quote, vodPriceStream: VodStreamPrice, vod: VodDetail) {
        val newPlaybackInfo = VodPlaybackInfo()
        newPlaybackInfo.vod = vod
        newPlaybackInfo.vodStream = vodPriceStream
        newPlaybackInfo.quote = quote
        setCurrentPlaybackInfo(newPlaybackInfo)
        // log the new playback
        logStartStream()
        StartReservedStreamRequest()
            .streamId(stream.sid)
            .manifestId(stream.asset?.mid)
            .quoteId(quote.quoteId ?: "")
            .onSuccess {
                mCurrentStream = stream
                startKeepAliveChecks()
                checkForAdvertisements()
            }
            .onFailure(RentedStreamErrorListener())
            .execute()
    }

    /**
     * Create a logger after starting a new stream/asset
     */
    private fun logStartStream() {
        // Closes the previous logger's session before stamping the new start times. With no
        // current item no new logger is created and the old one stays in playerLogger.
        logStop()
        mStartStreamingTime = DateUtil.currentTimeMillis()
        mStartStreamingMonotonicTime = DateUtil.monotonicElapsedRealTimeMillis()
        val currentPlaybackInfo = currentPlaybackInfo ?: return
        playerLogger = PlayerLogger(currentPlaybackInfo, PAGE_URL)
        playerLogger?.logStart()
    }

    /**
     * Milliseconds since logStartStream, from the monotonic clock so wall-clock changes do not
     * skew it.
     */
    private val playTime: Long
        get() = DateUtil.monotonicElapsedRealTimeMillis() - mStartStreamingMonotonicTime

    /**
     * Reports the activity's displayInstance with the stop; does nothing when no logger exists
     * yet.
     */
    private fun logStop() {
        playerLogger?.logStop(playTime, mActivity?.displayInstance)
    }

    /**
     * This and the following logging calls are dropped until logStartStream has created a logger.
     */
    fun logKeepAliveFailed(errorResponse: ErrorResponse) {
        playerLogger?.logKeepAliveFailed(playTime, errorResponse)
    }

    fun logState(state: PlayerState, originator: Originator) {
        playerLogger?.logPlayState(state, originator)
    }

    fun logError(originator: Originator?, error: ErrorResponse, isWarning: Boolean = false) {
        playerLogger?.logError(originator, error, isWarning)
    }

    /**
     * Stop the timer that updates info about the current live stream.
     */
    fun stopUpdateCurrentlyPlayingTimer() {
        if (mPeriodUpdateInfo != null) {
            mPeriodUpdateInfo?.cancel()
            mPeriodUpdateInfo = null
        }
    }

    /**
     * Start the timer that updates info about the current live stream.
     */
    fun startUpdateCurrentlyPlayingTimer() {
        // Only live items get this timer; any earlier one is cancelled so at most one is pending.
        val playbackInfo = currentPlaybackInfo as? LivePlaybackInfo ?: return

        if (mPeriodUpdateInfo != null) {
            mPeriodUpdateInfo?.cancel()
            mPeriodUpdateInfo = null
        }

        var millisUntilFinished: Long
        // Check if need set timer with time until new show or 30 seconds
        millisUntilFinished = if (playbackInfo.eventEndTime - DateUtil.currentTimeMillis() > 0) {
            playbackInfo.eventEndTime - DateUtil.currentTimeMillis()
        } else {
            FALLBACK_UPDATE_TIME
        }

        // Log message to LogCat to give an indication when the timer will next run
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MILLISECOND, millisUntilFinished.toInt())
        Log.d(TAG, "Update timer scheduled to run at " + calendar.time)

        mPeriodUpdateInfo = Timer()
        mPeriodUpdateInfo?.schedule(UpdateCurrentlyPlayingTimerTask(calendar), millisUntilFinished)
    }

    /**
     * Asks for the schedule at the current time for the live channel and passes the response to
     * requestCurrentScheduleSuccess.
     */
    internal fun requestCurrentSchedule(playbackInfo: LivePlaybackInfo) {
        ScheduleRequest()
            .date(DateUtil.currentTimeMillis())
            .channel(playbackInfo.channel?.id)
            .responseListener { response -> requestCurrentScheduleSuccess(response) }
            .get()
    }

    /**
     * A null response is ignored. If the item is no longer live the update timer is stopped
     * instead of updating.
     */
    private fun requestCurrentScheduleSuccess(response: TVScheduleResponse?) {
        if (response == null) {
            return
        }
        val playbackInfo = currentPlaybackInfo as? LivePlaybackInfo
        if (playbackInfo == null) {
            stopUpdateCurrentlyPlayingTimer()
        }
        else {
            updateCurrentSchedule(response, playbackInfo)
        }
    }

    /**
     * Update the time of the current Show when show ended
     */
    private fun updateCurrentSchedule(response: TVScheduleResponse, playbackInfo: LivePlaybackInfo) {
        // Wraps the returned programs so the show live right now can be picked out.
        val tvSchedule = TVSchedule()
        tvSchedule.shows = response.programs

        val newShow = tvSchedule.getLiveShow()

        // Check if there is an actual new show. If we have a new show, log the event
        // and update the show info.
        if (newShow != null && mActivity != null && playbackInfo.scheduleTVShow != null) {
            // Show ids are compared ignoring case. A new show closes and restarts the logger so
            // each show gets its own log session, then the activity is refreshed and the timer is
            // scheduled for the new end time.
            if (!playbackInfo.scheduleTVShow?.id.equals(newShow.id, ignoreCase = true)) {
                logStop()
                playbackInfo.scheduleTVShow = newShow
                logStartStream()
                mActivity?.videoInfoUpdated()
                startUpdateCurrentlyPlayingTimer()
                return
            }
        }

        // A changed end time, or no live show found while one was stored, replaces the stored show
        // and reschedules; when nothing changed this method schedules no new timer run.
        if (playbackInfo.scheduleTVShow?.endTime?.time != newShow?.endTime?.time) {
            playbackInfo.scheduleTVShow = newShow
            mActivity?.videoInfoUpdated()
            startUpdateCurrentlyPlayingTimer()
        }
    }

    /**
     * Appends the start and stop times, formatted with DateUtil.formatHourMinute and joined by " -
     * ", to the input. A non-empty input gets the separator padded with spaces, or a single space
     * when the separator is null or empty; missing times leave the input unchanged.
     */
    fun convertDateTime(input: String, timeStart: Long?, timeStop: Long?, separator: String?): String {
        var input = input
        if (timeStart != null && timeStop != null) {
            if (input.isNotEmpty()) {
                input += if (separator == null || separator.isEmpty()) " " else " $separator "
            }
            input += DateUtil.formatHourMinute.format(timeStart) + " - " +
                    DateUtil.formatHourMinute.format(timeStop)
        }

        return input
    }

    /**
     * Formats a millisecond duration as [h:]mm:ss after the given prefix, with hours unpadded and
     * shown only when non-zero: 3725000 gives 1:02:05 and 90000 gives 01:30.
     */
    fun convertTime(inputString: String, input: Long): String {
        var inputString = inputString

        val hour = (input / (60 * 60 * 1000)).toInt()
        val min = input - hour * (60 * 60 * 1000L)
        val minute = (min / (60 * 1000)).toInt()
        val secs = ((min - minute * (60 * 1000)) / 1000.toDouble()).toInt()

        // Negative input gets a leading "-". Hours, minutes and seconds are then written as
        // absolute values, so -65000 gives "-01:05".
        if (input < 0) {
            inputString += "-"
        }

        inputString += if (hour != 0) "${Math.abs(hour)}:" else ""
        inputString += if (Math.abs(minute) > 9) {
            "${Math.abs(minute)}"
        }
        else {
            "0${Math.abs(minute)}"
        }
        inputString += ":"
        inputString += if (Math.abs(secs) > 9) {
            "${Math.abs(secs)}"
        }
        else {
            "0${Math.abs(secs)}"
        }

        return inputString
    }

    /**
     * Fetch the currently playing show of the live channel and store it in the playback info.
     */
    internal fun updateShowInfo() {
        // Unlike requestCurrentSchedule, the result only updates the item captured here, even if
        // another item has become current, and neither the activity nor the timer is touched.
        val playbackInfo = currentPlaybackInfo as? LivePlaybackInfo ?: return
        ScheduleRequest()
            .date(DateUtil.currentTimeMillis())
            .channel(playbackInfo.channel?.id)
            .responseListener { response -> updateShowInfoSuccess(playbackInfo, response) }
            .get()
    }

    private fun updateShowInfoSuccess(playbackInfo: LivePlaybackInfo, response: TVScheduleResponse?) {
        // The stored show is kept when the response or the live show is missing.
        if (response == null) {
            return
        }
        val tvSchedule = TVSchedule()
        tvSchedule.shows = response.programs

        val newShow = tvSchedule.getLiveShow()

        // Only update when a live show was found
        if (newShow != null) {
            playbackInfo.scheduleTVShow = newShow
        }
    }

    /**
     * Sets the resume flag before the live check, so even for a non-live item the next stream or
     * asset request carries it. For a live item with a scheduled show, the show's program, season
     * and broadcast data are copied into a replay item stored as the pause playback info; the
     * server stream is then stopped while the current item is kept.
     */
    fun prepareReplayPlayback(position: Long) {
        mResumeFromLive = true
        val playbackInfo = currentPlaybackInfo as? LivePlaybackInfo ?: return
        playbackInfo.scheduleTVShow?.let {
            val detail = TVShowDetail()
            val program = TVShowDetailProgram()
            program.title = it.title
            program.id = it.id
            program.episode = it.episode
            program.episodeTitle = it.episodeTitle
            program.season = it.season
            program.posterImage = it.posterImage
            program.wallpaperImage = it.wallpaperImage
            program.longSynopsis = it.longSynopsis
            program.shortSynopsis = it.shortSynopsis
            program.adult = it.adult
            detail.program = program
            val season = Season()
            season.id = it.season
            season.season = it.seasonNumber
            season.series = it.series
            detail.season = season
            val broadcast = TVShowBroadcast()
            val publishedTime = TVShowBroadcast.PublishedTime()
            publishedTime.start = it.startTime
            publishedTime.end = it.endTime
            broadcast.id = it.scheduleId
            broadcast.channel = playbackInfo.channelId
            broadcast.published = publishedTime

            // prepare playback and set playback info to replay instead of live
            setPauseLinearPlayback(detail, broadcast, playbackInfo.channel, position, playbackInfo.replayStartAction)
        }
        stopPlayback(clearPlaybackInfo = false)
    }

    /**
     * Builds the replay item at the given position, falling back to PLAY when the start action is
     * null, and ties its bookmark to the program id when one exists. The result is only stored,
     * not started.
     */
    private fun setPauseLinearPlayback(detail: TVShowDetail, broadcast: TVShowBroadcast, tvChannel: TVChannel?, position: Long, startAction: PlaybackStartAction? = PlaybackStartAction.PLAY) {
        val replayPlaybackInfo = ReplayPlaybackInfo()
        replayPlaybackInfo.run {
            show = EpgDetail()
            show?.detail = detail
            show?.broadcast = broadcast
            channel = tvChannel
            setCustomPosition(position)
            this.startAction = startAction ?: PlaybackStartAction.PLAY
            detail.program?.id?.let { programId ->
                setBookmarkAssetInfo(AssetType.PROGRAM, programId)
            }
        }
        mPauseLinearPlaybackInfo = replayPlaybackInfo
    }

    /**
     * Method to stop all requests and streams, including maybe advertisement
     */
    fun stopPlayback() {
        // Full stop that also clears the current item and the live info.
        stopPlayback(clearPlaybackInfo = true)
    }

    /**
     * The stop is logged first while the logger and activity are still there, the pending request
     * is cancelled, and the server is told to end the session without waiting for a reply, before
     * the stream reference is dropped and timers are cancelled. The bookmark and live-show update
     * timers, the ad lists and the parked content are left as they are.
     */
    fun stopPlayback(clearPlaybackInfo: Boolean = true, logStop: Boolean = true) {
        if (logStop)
            logStop()
        mOriginalStream = null
        mBookmarkOffset = 0
        mRequest?.cancel()
        mCurrentStream?.sid?.let { StopStreamRequest().id(it).execute() }
        // With clearPlaybackInfo false the item survives so it can be started again, as
        // restartLinearStream and restartPlayback do.
        if (clearPlaybackInfo)
            setCurrentPlaybackInfo(null)
        mCurrentStream = null
        Log.d("currentstream", "stopCurrent: ${mCurrentStream?.sid}")
        cancelRestartLinearStreamHandler()
        cancelKeepaliveCheck()
        cancelWatchlistTimer()
        cancelPlayingTimer()
        cancelStillWatchingTimer()
    }

    /**
     * Full stop followed by the activity's stopped callback.
     */
    fun stopDevicePlayback() {
        stopPlayback()
        mActivity?.onStreamStopped()
    }

    /**
     * Only replay and recording items have a broadcast; others give null.
     */
    fun getBroadcast(): TVShowBroadcast? {
        val playbackInfo = currentPlaybackInfo
        return when {
            playbackInfo is ReplayPlaybackInfo -> playbackInfo.show?.broadcast
            playbackInfo is RecordingPlaybackInfo -> playbackInfo.show?.broadcast
            else -> null
        }
    }

    private fun cancelKeepaliveCheck() {
        if (mKeepaliveTimer != null) {
            mKeepaliveTimer?.cancel()
            mKeepaliveTimer = null
        }
    }

    /**
     * Runs only when the session has an id and a positive keepalive. The period is a random 75 to
     * 90 percent of the keepalive, and values under 1000 are scaled by 1000: keepalive 60 gives
     * 45000 to 54000 ms. The failure limit for KeepAliveRequest is set globally before the
     * repeating task starts after one period.
     */
    private fun startKeepAliveChecks() {
        if (mCurrentStream?.sid != null && mCurrentStream?.keepalive?.let { it > 0 } == true) {
            mKeepaliveTimer?.cancel()

            mKeepaliveTimer = Timer()
            val timePeriod = ((Math.random() * 0.15f + 0.75f) * (mCurrentStream?.keepalive!!)).toLong()
            val timeCorrectedPeriod = if (timePeriod < 1000) {
                timePeriod * 1000
            } else {
                timePeriod
            }
            val msec = timeCorrectedPeriod % 1000
            // Split only for the log line: 50000 ms shows as 0m 50s 0ms.
            val secs = timeCorrectedPeriod / 1000 % 60
            val minutes = timeCorrectedPeriod / (1000 * 60)

            Log.d(TAG, "Generated keepalive interval $timeCorrectedPeriod (" + minutes + "m " + secs + "s " + msec + "ms)")
            KeepAliveRequest.maxFailures = GlobalSettingsManager.maxKeepAliveErrors
            mKeepaliveTimer?.schedule(KeepAliveCheckTask(), timeCorrectedPeriod, timeCorrectedPeriod)
        }
    }

    /**
     * Defaults are read from the activity at call time; a missing position or duration stores
     * nothing. VOD items store under the VOD id, recordings with a program id and replays store
     * under the program, and live or other items store nothing.
     */
    fun storeBookmark(position: Long? = mActivity?.position, size: Long? = mActivity?.duration) {
        if (position == null || size == null) {
            return
        }
        // no bookmarks for trailers or tif playback

        val playbackInfo = currentPlaybackInfo
        if (playbackInfo == null || playbackInfo.isTrailer || playbackInfo.isTif) {
            return
        }

        if (playbackInfo is VodPlaybackInfo) {
            storeVodBookmark(playbackInfo, position, size)
        }
        else {
            var programId: String? = null
            if (currentPlaybackInfo is RecordingPlaybackInfo) {
                programId = (currentPlaybackInfo as RecordingPlaybackInfo).show?.detail?.program?.id
            }
            if (programId != null) {
                val recordingPlaybackInfo = playbackInfo as? RecordingPlaybackInfo ?: return
                storeRecordingBookmark(recordingPlaybackInfo, position, size)
            } else if (currentPlaybackInfo is ReplayPlaybackInfo) {
                storeReplayBookmark(playbackInfo as? ReplayPlaybackInfo ?: return, position, size)
            }
        }
    }

    /**
     * Uses the raw position, without mBookmarkOffset, and records the series id and update time
     * before linking the current item to the bookmark asset. A VOD without an id stores nothing.
     */
    private fun storeVodBookmark(playbackInfo: VodPlaybackInfo, position: Long, duration: Long) {
        val type = AssetType.VOD

        // store
        val bookmarkId = playbackInfo.vod?.id ?: return
        val bookmark = Bookmark(type, bookmarkId, position, duration)
        bookmark.series = (currentPlaybackInfo as VodPlaybackInfo).vod?.seriesId
        bookmark.lastUpdate = Date(DateUtil.currentTimeMillis())
        BookmarkManager.setBookmark(bookmark)
        currentPlaybackInfo?.setBookmarkAssetInfo(type, bookmarkId)
    }

    /**
     * Recording and replay bookmarks both go through storeProgramBookmark keyed by program id and
     * series; without a program id nothing is stored.
     */
    private fun storeRecordingBookmark(playbackInfo: RecordingPlaybackInfo, position: Long, duration: Long) {
        programIdOf(playbackInfo.show)?.let { programId ->
            val seriesId = playbackInfo.show?.detail?.series?.id
            storeProgramBookmark(programId, seriesId, position, duration)
        }
    }

    private fun storeReplayBookmark(playbackInfo: ReplayPlaybackInfo, position: Long, duration: Long) {
        programIdOf(playbackInfo.show)?.let { programId ->
            val seriesId = playbackInfo.show?.detail?.series?.id
            storeProgramBookmark(programId, seriesId, position, duration)
        }
    }

    private fun programIdOf(show: EpgDetail?) =
        show?.detail?.program?.id

    private fun storeProgramBookmark(programId: String, seriesId: String?, position: Long, duration: Long) {
        // Position 600000 with an offset of 120000 is stored as 480000; the current item is then
        // linked to the program bookmark.
        val type = AssetType.PROGRAM

        // store relative to the bookmark offset
        val bookmark = Bookmark(type, programId, position - mBookmarkOffset, duration)
        bookmark.series = seriesId
        bookmark.lastUpdate = Date(DateUtil.currentTimeMillis())
        BookmarkManager.setBookmark(bookmark)
        currentPlaybackInfo?.setBookmarkAssetInfo(type, programId)
    }

    /**
     * Each of these cancel methods does nothing when its timer is unset.
     */
    fun stopBookmarkTimer() {
        if (mBookmarkTimer != null) {
            mBookmarkTimer?.cancel()
            mBookmarkTimer = null
        }
    }

    fun cancelWatchlistTimer() {
        if (mWatchlistTimer != null) {
            mWatchlistTimer?.cancel()
            mWatchlistTimer = null
        }
    }

    fun cancelPlayingTimer() {
        if (mPlayingTimer != null) {
            mPlayingTimer?.cancel()
            mPlayingTimer = null
        }
    }

    /**
     * Replaces any running timer with one that repeats every PLAYER_STILL_PLAYING_TIME, first
     * firing after one period; TIF items get none but still lose the old timer.
     */
    fun startPlayingTimer() {
        cancelPlayingTimer()

        if (currentPlaybackInfo?.isTif == true) {
            return
        }

        mPlayingTimer = Timer()
        mPlayingTimer?.schedule(PlayingTimerTask(), PLAYER_STILL_PLAYING_TIME, PLAYER_STILL_PLAYING_TIME)
    }

    /**
     * One-shot timer whose delay comes from Random.getRandomStartingFrom with the watchlist base
     * time and random range settings. The old timer is cancelled first, so a TIF item ends with no
     * watchlist timer.
     */
    fun startWatchlistTimer() {
        val playerWatchListTimeRandomMs = GlobalSettingsManager.playerWatchlistTimeRandomMs
        val playerWatchListTime = GlobalSettingsManager.playerWatchlistTime
        val randomTimer = Random.getRandomStartingFrom(playerWatchListTime, playerWatchListTimeRandomMs)
        cancelWatchlistTimer()
        if (currentPlaybackInfo?.isTif == true) {
            return
        }
        mWatchlistTimer = Timer()
        mWatchlistTimer?.schedule(WatchlistTimerTask(), randomTimer.toLong())
    }

    /**
     * Event end and start as epoch milliseconds, or 0 when the asset has no event.
     */
    fun getStreamEndTime(): Long {
        return mCurrentStream?.asset?.event?.end?.time ?: 0
    }

    fun getStreamStartTime(): Long {
        return mCurrentStream?.asset?.event?.start?.time ?: 0
    }

    fun getBookmarkOffset(): Long {
        return mBookmarkOffset
    }

    fun setBookmarkOffset(bookmarkOffset: Long) {
        mBookmarkOffset = bookmarkOffset
    }

    /**
     * stopBookmarkTimer has just nulled the field, so a new repeating timer is always created.
     * Exceptions from Timer, such as the IllegalArgumentException that schedule throws for a
     * non-positive period, are printed rather than passed on.
     */
    fun startBookmarkTimer() {
        stopBookmarkTimer()
        if (mBookmarkTimer == null) {
            try {
                mBookmarkTimer = Timer()
                mBookmarkTimer?.schedule(BookmarkTimerTask(), PLAYER_BOOKMARK_TIME, PLAYER_BOOKMARK_TIME)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Replaces the session reference without starting keepalives or checking ads.
     */
    fun setCurrentStream(currentStreamResponse: StreamResponse?) {
        mCurrentStream = currentStreamResponse
        Log.d("currentstream", "setCurrent: ${mCurrentStream?.sid}")
    }

    /**
     * The handler is created on first use with Handler(), so it posts to the looper of the thread
     * making that first call; later calls clear the pending restart first so only one is queued.
     */
    internal fun restartLinearBeforeKeepAliveFailure() {
        // Restart stream before keepalive error
        if (mRefreshStreamHandler == null) {
            mRefreshStreamHandler = Handler()
        }
        else {
            mRefreshStreamHandler?.removeCallbacks(mRefreshStreamRunnable)
        }
        // A refresh time of 2880.7 becomes 2880 and is used as milliseconds by postDelayed; an
        // unset value gives 0, which schedules nothing.
        val streamRefreshTime = (if (getStreamRefreshTime() == null) 0 else getStreamRefreshTime()!!).toLong()
        // Scheduled only when restarts are enabled, the item is linear and the linear session is
        // still within UserPreferences.linearSessionDuration.
        if (GlobalSettingsManager.restartLinearStreams && (currentPlaybackInfo is LinearPlaybackInfo) && streamRefreshTime > 0) {
            val start = DateUtil.currentTimeMillis()
            val time = mStartTimeLinearSession ?: 0
            if (start - time <= UserPreferences.linearSessionDuration) {
                mRefreshStreamHandler?.postDelayed(mRefreshStreamRunnable, streamRefreshTime)
            }
        }
    }

    /**
     * Only on Android TV OTT or STB devices is the pending restart removed and the handler
     * dropped; elsewhere both stay as they are.
     */
    private fun cancelRestartLinearStreamHandler() {
        if (LibrarySettings.isAndroidTvOttOrStb() && mRefreshStreamHandler != null) {
            mRefreshStreamHandler?.removeCallbacks(mRefreshStreamRunnable)
            mRefreshStreamHandler = null
        }
    }

    /**
     * Any pending dialog is removed first. The delay comes from getPlayerStillWatchingTime, and
     * when that is null no dialog is scheduled. startPlayback calls this before the new stream
     * response arrives, so a lifetime-based delay uses whatever mCurrentStream holds then.
     */
    private fun startStillWatchingTimer(streamType: StreamType?) {
        mStillWatchingHandler?.removeCallbacks(mStillWatchingRunnable)
        if (currentPlaybackInfo?.isLive == true) {
            if (mStillWatchingHandler == null) {
                mStillWatchingHandler = ThreadHelper.provideMainHandler()
            }
            getPlayerStillWatchingTime(streamType)?.let {
                Log.d(TAG, "stillWatchingTime $it ms")
                mStillWatchingHandler?.postDelayed(mStillWatchingRunnable, it)
            }
        }
    }

    /**
     * Dropping the handler means the next start fetches the main handler again.
     */
    private fun cancelStillWatchingTimer() {
        mStillWatchingHandler?.removeCallbacks(mStillWatchingRunnable)
        mStillWatchingHandler = null
    }

    /**
     * With linear restarts enabled, or for DVB-C, the delay is the linear session duration;
     * otherwise it is the stream lifetime times the restart fraction, such as 7200 times 0.5
     * giving 3600, or null with no stream.
     */
    private fun getPlayerStillWatchingTime(streamType: StreamType?): Long? {
        return if (!GlobalSettingsManager.restartLinearStreams) {
            if (streamType != null && streamType == StreamType.DVBC) {
                // For DVBC we use setting of maximum time playing as still watching time
                UserPreferences.linearSessionDuration
            } else {
                val streamLifetime = mCurrentStream?.lifetime
                if (streamLifetime != null) {
                    (streamLifetime * refreshRestartLinearStreamFraction).toLong()
                } else {
                    null
                }
            }
        } else {
            UserPreferences.linearSessionDuration
        }
    }

    /**
     * Posted on the main handler by the still-watching timer; does nothing without an activity.
     */
    private fun showStillWatchingDialog() {
        mActivity?.showStillWatchingDialog()
    }
}
