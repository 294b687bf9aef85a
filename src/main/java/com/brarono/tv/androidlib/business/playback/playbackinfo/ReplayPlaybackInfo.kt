/*
 * Describes a replay of a past broadcast for the player, deriving every identifier and label from
 * the held channel and EPG detail, with the broadcast id serving as schedule, stream, asset and
 * asset detail id. checkRights fetches channel rights for the user's entitlement id and rejects a
 * broadcast that lacks replay rights or is under replay blackout. Otherwise it optionally loads
 * the program's bookmark before reporting success. Success always goes through
 * sendSuccessResponse, which nulls the show's recordings and detail schedules and hands this same
 * object to the listener. Set show and channel before checking rights; with show or its broadcast
 * null the check reports no rights.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.PlaybackStartAction
import com.brarono.tv.androidlib.core.epg.ChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.player.StreamType

/**
 * [PlaybackInfo] implementation for replay
 */
class ReplayPlaybackInfo : PlaybackInfo() {

    /**
     * Retrieves the channel of the replay
     *
     * @return TVChannel
     */
    var channel: TVChannel? = null
    /**
     * Retrieves the TV show detail which contains the replayable broadcast
     *
     * @return the EpgDetail to watch
     */
    var show: EpgDetail? = null

    /**
     * The action to perform when playback starts
     */
    var startAction: PlaybackStartAction = PlaybackStartAction.PLAY

    /**
     * Checking if asset is adult content or not.
     */
    override val isAdult: Boolean
        get() = show?.detail?.program?.adult ?: false

    /**
     * {@inheritDoc}
     */
    override val scheduleId: String?
        get() = show?.broadcast?.id

    /**
     * {@inheritDoc}
     */
    override val getBreakvertisementId: String?
        get() = channel?.id

    /**
     * {@inheritDoc}
     */
    override val streamResourceId: String?
        get() = show?.broadcast?.id

    /**
     * {@inheritDoc}
     */
    override val assetId: String?
        get() = show?.broadcast?.id

    /**
     * {@inheritDoc}
     */
    override val assetDetailId: String?
        get() = show?.broadcast?.id

    /**
     * {@inheritDoc}
     */
    override val assetDetailType: AssetType
        get() = AssetType.SCHEDULE

    /**
     * {@inheritDoc}
     */
    override val displayName: String?
        get() = show?.detail?.program?.title

    /**
     * {@inheritDoc}
     */
    override val channelName: String?
        get() = channel?.name

    /**
     * {@inheritDoc}
     */
    override val streamType: StreamType
        get() = StreamType.REPLAY

    /**
     * {@inheritDoc}
     */
    override val seasonNumber: Int?
        get() = show?.detail?.season?.season

    /**
     * {@inheritDoc}
     */
    override val episodeNumber: Int?
        get() = show?.detail?.program?.episode

    /**
     * {@inheritDoc}
     */
    override val channelId: String?
        get() = channel?.id

    /**
     * {@inheritDoc}
     */
    override val seriesId: String?
        get() = show?.detail?.series?.id

    /**
     * {@inheritDoc}
     */
    override val programId: String?
        get() = show?.broadcast
                ?.let { it.program }
                ?: show?.detail?.program?.id

    /**
     * {@inheritDoc}
     */
    override val chromecastImage: String?
        get() = show?.detail?.program?.posterImage
                ?: channel?.squareLogo

    /**
     * {@inheritDoc}
     */
    override val eventStartTime: Long
        get() = show?.broadcast?.published?.start?.time ?: 0

    /**
     * {@inheritDoc}
     */
    override val eventEndTime: Long
        get() = show?.broadcast?.published?.end?.time ?: 0

    /**
     * {@inheritDoc}
     */
    override val isOpenEnded: Boolean
        get() = show?.broadcast?.isCurrentlyPlaying ?: false

    /**
     * {@inheritDoc}
     */
    override val playbackStartAction: PlaybackStartAction
        get() = startAction

    /**
     * {@inheritDoc}
     */
    override fun checkRights(
        requestLatestBookmark: Boolean,
        response: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        // The rights request is built with the user's entitlement id, and the broadcast is then
        // judged against the entitlements it returns.
        ChannelRightsRequest()
            .apply { entitlements(UserPreferences.entitlementId) }
            .onSuccess { entitlements ->
                if (show?.broadcast?.hasReplayRights(entitlements) != true) {
                    // A null show or broadcast makes the call yield null, which is not true, so it
                    // lands here as a no-rights error; rights are tested before blackout, so a
                    // broadcast failing both reports no rights.
                    errorListener.onErrorResponse(noRightsErrorResponse("error_no_rights"))
                } else if (show?.broadcast?.isReplayBlackout == true) {
                    errorListener.onErrorResponse(ErrorResponse("error_blackout"))
                } else if (requestLatestBookmark) {
                    // The bookmark is looked up only when the caller asks for it; either branch
                    // ends in sendSuccessResponse.
                    requestLatestBookmark(response)
                } else {
                    sendSuccessResponse(response)
                }
            }
            .onFailure(object : ErrorListener() {
                // A failed rights request does not stop playback: it follows the same bookmark or
                // success path as a granted check, skipping the rights and blackout tests.
                override fun onError(error: ErrorResponse) {
                    if (requestLatestBookmark) {
                        requestLatestBookmark(response)
                    } else {
                        sendSuccessResponse(response)
                    }
                }
            })
            .execute()
    }

    private fun sendSuccessResponse(response: ResponseListener<PlaybackInfo>?) {
        // These fields are set to null on the held show object before it is returned, so anything
        // sharing that EpgDetail sees them cleared.
        show?.recordings = null
        show?.detail?.schedules = null

        // The listener receives this instance itself, not a copy.
        response?.onSuccess(this)
    }

    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        // Keyed by the detail's program id, not by programId, which prefers the broadcast's
        // program.
        val programId = show?.detail?.program?.id

        if (programId != null) {
            setBookmarkAssetInfo(AssetType.PROGRAM, programId)

            // The bookmark value passed to the callback is ignored; success is reported only from
            // inside the callback, after retrieval answers.
            BookmarkManager.retrieveAndGetBookmark(AssetType.PROGRAM, programId) { _ ->
                sendSuccessResponse(response)
            }
        } else {
            // Without a program id there is nothing to look up, so success is reported at once.
            sendSuccessResponse(response)
        }
    }
}
