/*
 * Describes trailer playback for a VOD: titles, ids and images come from the VOD, the stream and
 * ad break ids from the trailer's stream, and the stream type from the trailer's price.
 * checkRights requires both objects, an active adult mode for adult VODs, and a VOD price stream
 * whose id matches the trailer stream. On success it hands the listener a fresh instance with the
 * same VOD and trailer. The requestLatestBookmark flag is not used here, and event times are zero.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.vod.Trailer
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.VodStreamPrice

/**
 * [PlaybackInfo] implementation to play a trailer
 */
class TrailerPlaybackInfo : PlaybackInfo() {

    /**
     * The VOD detail which the trailer belongs to
     */
    var vod: VodDetail? = null
    /**
     * The trailer to play
     */
    var trailer: Trailer? = null

    /**
     * Checking if asset is adult content or not.
     */
    override val isAdult: Boolean
        get() = vod?.adult ?: false

    override val getBreakvertisementId: String?
        get() = trailer?.stream?.id

    override val streamResourceId: String?
        get() = trailer?.stream?.id

    override val assetId: String?
        get() = vod?.id

    override val assetDetailId: String?
        get() = vod?.id

    override val assetDetailType: AssetType
        get() = AssetType.VOD

    override val displayName: String?
        get() = vod?.title

    override val streamType: StreamType?
        get() = trailer?.price?.type

    override val seriesId: String?
        get() = vod?.seriesId

    override val seasonNumber: Int?
        get() = vod?.season

    override val episodeNumber: Int?
        get() = vod?.episode

    /**
     * Poster image first, box cover as fallback.
     */
    override val chromecastImage: String?
        get() = vod?.posterImage ?: vod?.boxcoverImage

    /**
     * {@inheritDoc}
     */
    override fun checkRights(
        requestLatestBookmark: Boolean,
        response: ResponseListener<PlaybackInfo>?,
        errorListener: ErrorListener
    ) {
        var hasRights = false
        if (trailer == null || vod == null) {
            // A missing trailer or VOD ends the check here, before the adult or price tests.
            errorListener.onErrorResponse(ErrorResponse("error_streaming"))
            return
        }

        //Check if VOD is adult content is valid.
        if (vod?.adult == true && UserPreferences.adultModeEndTime <= DateUtil.currentTimeMillis()) {
            // Reached for an adult VOD whose adult mode end time is not after now, e.g. end 1000
            // and now 1000 blocks; the message key depends on whether the device is an Android TV
            // OTT or STB.
            if (LibrarySettings.isAndroidTvOttOrStb()) {
                errorListener.onErrorResponse(ErrorResponse("error_adult_mode_required"))
            } else {
                errorListener.onErrorResponse(ErrorResponse("detail_adult_warning"))
            }
            return
        }

        if (vod?.prices != null) {
            for (price in vod!!.prices) {
                // A price without a vodPrice or streams counts as having no streams; every price
                // is scanned and any single match grants rights.
                val priceStreams: List<VodStreamPrice> = price.vodPrice?.streams ?: emptyList()
                for (vodStreamPrice in priceStreams) {
                    if (vodStreamPrice.streamId == trailer?.stream?.id) {
                        hasRights = true
                    }
                }
            }
        }

        if (hasRights) {
            // Only vod and trailer are copied to the new instance handed to the listener.
            val playbackInfo = TrailerPlaybackInfo()
            playbackInfo.vod = vod
            playbackInfo.trailer = trailer
            response?.onSuccess(playbackInfo)
        } else {
            errorListener.onErrorResponse(noRightsErrorResponse("error_no_play_rights_vod"))
        }
    }

    /**
     * A trailer has no broadcast window, so start and end are both zero.
     */
    override val eventStartTime: Long
        get() = 0

    override val eventEndTime: Long
        get() = 0

    override val isTrailer: Boolean
        get() = true
}
