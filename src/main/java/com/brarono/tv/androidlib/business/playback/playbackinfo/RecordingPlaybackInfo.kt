/*
 * Describes a recording for playback, deriving its metadata from the Recording and, when present,
 * from the EpgDetail of the recorded show. checkRights is the entry point. TIF recordings succeed
 * at once. Others fetch the schedule, then the channel rights, and only on a rights pass
 * optionally look up the latest bookmark before reporting success. Every success path except the
 * TIF one goes through sendSuccessResponse.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.core.epg.ChannelRightsRequest
import com.brarono.tv.androidlib.core.epg.ShowScheduleRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.recordings.DvrWatchedPositionManager
import com.brarono.tv.androidlib.core.util.CheckRightsManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.stb.STBManager

class RecordingPlaybackInfo : PlaybackInfo() {
    var recording: Recording? = null
    var show: EpgDetail? = null

    override val isAdult: Boolean
        get() = recording?.adult ?: false

    override val getBreakvertisementId: String?
        get() = recording?.channel

    override val scheduleId: String?
        get() = recording?.schedule

    override val streamResourceId: String?
        get() = recording?.identifier

    override val assetId: String?
        get() = recording?.identifier

    override val assetDetailId: String?
        get() = recording?.identifier

    override val assetDetailType: AssetType
        get() = AssetType.RECORDING

    /**
     * Prefers the program title from the show details and falls back to the recording's own title.
     */
    override val displayName: String?
        get() = show?.detail?.program?.title ?: recording?.title

    override val streamType: StreamType
        get() = StreamType.NPVR

    override val seasonNumber: Int?
        get() = show?.detail?.season?.season

    override val episodeNumber: Int?
        get() = show?.detail?.program?.episode

    override val seriesId: String?
        get() = show?.detail?.series?.id

    override val channelId: String?
        get() = recording?.channel

    override val channelName: String?
        get() = TVChannelManager.getCurrentChannel(recording?.channel)?.name

    override val programId: String?
        get() = show?.broadcast?.program

    /**
     * Uses the program poster when there is one, otherwise the square logo of the recording's
     * channel.
     */
    override val chromecastImage: String?
        get() = if (show?.detail?.program?.posterImage != null) {
            show?.detail?.program?.posterImage
        } else TVChannelManager.getCurrentChannel(recording?.channel)?.squareLogo


    /**
     * Both times are 0 when the recording or its planned time is missing.
     */
    override val eventStartTime: Long
        get() = recording?.plannedStart?.time ?: 0
    override val eventEndTime: Long
        get() = recording?.plannedEnd?.time ?: 0

    /**
     * A recording that is still in progress is reported as open-ended.
     */
    override val isOpenEnded: Boolean
        get() = recording?.isRecording ?: false

    /**
     * Clears the show's recordings and schedules before reporting success. When
     * PlaybackInfoRequest sets show, it is the same EpgDetail instance passed to replay(), so the
     * caller sees those fields as null afterwards.
     */
    private fun sendSuccessResponse(response: ResponseListener<PlaybackInfo>?) {
        show?.recordings = null
        show?.detail?.schedules = null
        response?.onSuccess(this)
    }

    /**
     * Bookmarks are keyed by the program id, not the recording identifier, and without a program
     * id success is reported with no lookup. Success is reported from the retrieval callback
     * without inspecting its result.
     */
    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        val programId = show?.detail?.program?.id ?: run {
            sendSuccessResponse(response)
            return
        }

        setBookmarkAssetInfo(AssetType.PROGRAM, programId)

        BookmarkManager.retrieveAndGetBookmark(AssetType.PROGRAM, programId) {
            sendSuccessResponse(response)
        }
    }

    /**
     * If the schedule lookup fails, the rights check still runs with a null broadcast. A non-TIF
     * recording without a schedule fails with error_streaming.
     */
    override fun checkRights(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        if (recording?.isTIF == true) {
            response?.onSuccess(this)
        } else if (recording?.schedule != null) {

            ShowScheduleRequest()
                    .id(recording?.schedule)
                    .onSuccess { showDetailResponse ->
                        checkRecordingRights(showDetailResponse?.schedule, requestLatestBookmark, response, errorListener)
                    }.onFailure(object : ErrorListener() {
                        override fun onError(errorResponse: ErrorResponse) {
                            checkRecordingRights(null, requestLatestBookmark, response, errorListener)
                        }
                    }).execute()
        } else {
            errorListener.onErrorResponse(ErrorResponse("error_streaming"))
        }
    }

    override val isTif: Boolean
        get() = recording?.isTIF ?: false

    /**
     * TIF recordings read their position from DvrWatchedPositionManager instead of the inherited
     * bookmark.
     */
    override val bookmark: Bookmark?
        get() = if (isTif) DvrWatchedPositionManager.getBookmark(recording) else super.bookmark

    /**
     * A failed rights request is reported the same way as a denied check, as error_no_rights. On a
     * pass, requestLatestBookmark decides whether a bookmark lookup runs before success is
     * reported.
     */
    private fun checkRecordingRights(tvShowBroadcast: TVShowBroadcast?, requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        ChannelRightsRequest()
                .entitlements(UserPreferences.entitlementId)
                .onSuccess { rights ->
                    if (CheckRightsManager.checkRecordingRights(STBManager.npvrstb, rights, tvShowBroadcast, recording)) {
                        if (requestLatestBookmark) {
                            requestLatestBookmark(response)
                        } else {
                            sendSuccessResponse(response)
                        }
                    } else {
                        errorListener.onErrorResponse(noRightsErrorResponse("error_no_rights"))
                    }
                }.onFailure(object : ErrorListener() {
                    override fun onError(errorResponse: ErrorResponse) {
                        errorListener.onErrorResponse(noRightsErrorResponse("error_no_rights"))
                    }
                }).execute()
    }

}
