/*
 * Builds the playback description for one kind of content and delivers it through the listeners
 * inherited from BusinessRequest. Callers chain the setters, each of which returns the same
 * request, and then call get(). get() picks a single path by priority and constructs the matching
 * PlaybackInfo subtype. Every path ends in checkRights, passing mFromBookmark as the flag that
 * asks for the latest stored bookmark. Live playback first fetches channel rights to choose
 * between DVB-C and linear playback.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.vod.Trailer
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.epg.ChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.Recording

class PlaybackInfoRequest : BusinessRequest<PlaybackInfo>() {

    private var mVod: VodDetail? = null
    private var mRecording: Recording? = null
    private var mChannel: TVChannel? = null
    private var mFromBookmark: Boolean = false
    /**
     * An explicit start position; 0 means none, so setBookmark leaves the default position in
     * place.
     */
    private var mBookmark: Long = 0
    private var mTrailer: Trailer? = null
    private var mReplayShow: EpgDetail? = null

    fun vod(vod: VodDetail?): PlaybackInfoRequest {
        mVod = vod
        return this
    }

    fun recording(recording: Recording?): PlaybackInfoRequest {
        mRecording = recording
        return this
    }

    fun channel(channel: TVChannel?): PlaybackInfoRequest {
        mChannel = channel
        return this
    }

    fun fromBookmark(bookmark: Boolean): PlaybackInfoRequest {
        mFromBookmark = bookmark
        return this
    }

    /**
     * This overload stores a position rather than the flag and does not touch mFromBookmark, which
     * setBookmark adjusts later.
     */
    fun fromBookmark(bookmark: Long): PlaybackInfoRequest {
        mBookmark = bookmark
        return this
    }

    fun trailer(trailer: Trailer?): PlaybackInfoRequest {
        mTrailer = trailer
        return this
    }

    fun replay(show: EpgDetail?): PlaybackInfoRequest {
        mReplayShow = show
        return this
    }

    /**
     * Only the first matching branch runs, so setting both a VOD and a channel plays the VOD, and
     * a trailer counts only together with a VOD. With nothing set, no listener is called.
     */
    override fun get() {
        val trailer = mTrailer
        val vod = mVod
        val recording = mRecording
        when {
            trailer != null && vod != null -> startTrailerPlayback()
            vod != null -> startVodPlayback()
            mChannel != null -> startLivePlayback()
            recording != null -> startRecordingPlayback()
            mReplayShow != null -> startReplayPlayback()
        }
    }

    /**
     * Fails with error_streaming when the show has no program id and with error_general when it
     * has no broadcast.
     */
    private fun startReplayPlayback() {
        val programId = mReplayShow?.detail?.program?.id
        if (programId == null) {
            mErrorListener.onErrorResponse(ErrorResponse("error_streaming"))
            return
        }
        val broadcast = mReplayShow?.broadcast
        if (broadcast == null) {
            mErrorListener.onErrorResponse(ErrorResponse("error_general"))
            return
        }
        val playbackInfo = ReplayPlaybackInfo()
        playbackInfo.show = mReplayShow
        playbackInfo.channel = TVChannelManager.getCurrentChannel(mReplayShow?.broadcast?.channel)
        setBookmark(playbackInfo)
        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * Unlike the VOD and replay paths, an explicit position is applied here only when
     * fromBookmark(true) was also set. Any replay show is passed along for metadata and bookmark
     * lookup.
     */
    private fun startRecordingPlayback() {
        val recordingPlaybackInfo = RecordingPlaybackInfo()
        recordingPlaybackInfo.recording = mRecording
        recordingPlaybackInfo.show = mReplayShow
        if (mFromBookmark) {
            setBookmark(recordingPlaybackInfo)
        }
        recordingPlaybackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    private fun startTrailerPlayback() {
        val playbackInfo = TrailerPlaybackInfo()
        playbackInfo.trailer = mTrailer
        playbackInfo.vod = mVod
        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * A failed rights request does not fail playback: the info is built with no rights list, which
     * leads createLivePlaybackInfo to choose DVB-C for a null channel or one flagged
     * shouldPlayDvbc.
     */
    private fun startLivePlayback() {
        ChannelRightsRequest()
                .entitlements(UserPreferences.entitlementId)
                .onSuccess { response -> configureLivePlayback(createLivePlayback(response)) }
                .onFailure(object : ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        configureLivePlayback(createLivePlayback())
                    }
                }).execute()
    }

    private fun createLivePlayback(rights: List<ChannelRight>? = null): LivePlaybackInfo = createLivePlaybackInfo(mChannel, rights)

    private fun configureLivePlayback(playbackInfo: LivePlaybackInfo) {
        playbackInfo.channel = mChannel
        playbackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    companion object {
        /**
         * For example, a channel flagged shouldPlayDvbc whose rights entry for its id lacks
         * hasDvbcRight gets LinearPlaybackInfo. The same channel gets DvbcPlaybackInfo when rights
         * is null. Channels without the flag always get linear playback.
         */
        fun createLivePlaybackInfo(channel: TVChannel?, rights: List<ChannelRight>? = null): LivePlaybackInfo {
            val playbackInfo: LivePlaybackInfo = when {
                channel == null || channel.shouldPlayDvbc -> {
                    // Fall back to linear playback when the known rights hold no DVB-C right for this channel
                    if (rights != null && !rights.any { it.id == channel?.id && it.hasDvbcRight }) {
                        LinearPlaybackInfo().apply { this.rights = rights ?: this.rights }
                    } else {
                        DvbcPlaybackInfo()
                    }
                }
                else -> LinearPlaybackInfo()
            }
            // Non-null rights replace the subtype's default, while null keeps it.
            playbackInfo.rights = rights ?: playbackInfo.rights
            return playbackInfo
        }
    }

    private fun startVodPlayback() {

        val vodPlaybackInfo = VodPlaybackInfo()
        vodPlaybackInfo.vod = mVod
        setBookmark(vodPlaybackInfo)
        vodPlaybackInfo.checkRights(mFromBookmark, mListener, mErrorListener)
    }

    /**
     * An explicit position wins over a stored bookmark: mFromBookmark is cleared so that
     * checkRights does not fetch one, which means this must run before checkRights. The flag stays
     * false on this request afterwards.
     */
    private fun setBookmark(playbackInfo: PlaybackInfo) {
        if (mBookmark == 0L) {
            return
        }

        playbackInfo.setCustomPosition(mBookmark)
        mFromBookmark = false
    }
}
