/*
 * Adapts a VOD detail and its chosen stream price to the PlaybackInfo contract, and decides
 * whether that VOD may be played on this device. checkRights starts a chain: it needs a vod with
 * an id, then getQuotes fetches quotes and always goes on to checkVodRights, whether the fetch
 * succeeds or fails. checkVodRights checks adult mode and pricing, then takes the first price
 * whose box is this device and is watchable. It stores vodStream and quote and reports this
 * object, after refreshing the bookmark when asked. Most property getters return null while vod or
 * vodStream is unset.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.business.history.BookmarkManager
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.price.QuoteRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.data.vod.VodStreamPrice

class VodPlaybackInfo : PlaybackInfo() {
    var vod: VodDetail? = null
    /**
     * Filled only by checkVodRights from getBestPrice. streamId, streamType, streamResourceId and
     * getBreakvertisementId all read it, so they stay null until rights have passed.
     */
    var vodStream: VodStreamPrice? = null
    var quote: Quote? = null

    /**
     * adult is compared with true, so a null flag counts as not adult.
     */
    override val isAdult: Boolean
        get() = vod != null && vod!!.adult == true
    override val assetId: String?
        get() = if (vod != null) vod!!.id else null
    override val assetDetailId: String?
        get() = if (vod != null) vod!!.id else null
    override val assetDetailType: AssetType?
        get() = AssetType.VOD
    override val streamId: String?
        get() = if (vodStream != null) vodStream!!.streamId else null
    override val displayName: String?
        get() = if (vod != null) vod!!.title else null
    override val streamType: StreamType?
        get() = if (vodStream != null) vodStream!!.type else null
    override val streamResourceId: String?
        get() = streamId
    override val getBreakvertisementId: String?
        get() = streamId
    override val seasonNumber: Int?
        get() = if (vod != null) vod!!.season else null
    override val episodeNumber: Int?
        get() = if (vod != null) vod!!.episode else null
    override val seriesId: String?
        get() = if (vod != null) vod!!.seriesId else null
    /**
     * Both event times are fixed at 0 for this asset type.
     */
    override val eventStartTime: Long
        get() = 0
    override val eventEndTime: Long
        get() = 0
    /**
     * Uses the poster image, and falls back to the boxcover image only when the poster is null.
     */
    override val chromecastImage: String?
        get() = if (vod != null) if (vod!!.posterImage != null) vod!!.posterImage else vod!!.boxcoverImage else null

    /**
     * When vod or its id is null, an empty id is passed to both bookmark calls. The callback does
     * not look at the bookmark result and hands this object to the listener.
     */
    override fun requestLatestBookmark(response: ResponseListener<PlaybackInfo>?) {
        setBookmarkAssetInfo(AssetType.VOD, vod?.id ?: "")
        BookmarkManager.retrieveAndGetBookmark(AssetType.VOD, vod?.id ?: "") {
            if (response != null) {
                response.onSuccess(this)
            }
        }
    }

    /**
     * Quotes are fetched without the cache. If the fetch fails, the adult check and rights check
     * still run with the quotes already on vod.
     */
    private fun getQuotes(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        QuoteRequest().overrideCache().onSuccess {
            // A null result is stored as an empty list, so getBestPrice later gets a non-null
            // quote list. When vod is null, the fetched quotes are dropped.
            if (vod != null) {
                vod!!.quotes = if (it == null) ArrayList() else it
            }
            checkVodRights(requestLatestBookmark, response, errorListener)
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                checkVodRights(requestLatestBookmark, response, errorListener)
            }
        })
                .execute()
    }

    override fun checkRights(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        // A missing vod or id fails at once, without any network request.
        if (vod != null && vod!!.id != null) {
            getQuotes(requestLatestBookmark, response, errorListener)
        } else {
            errorListener.onErrorResponse(ErrorResponse("error_streaming"))
        }
    }

    private fun checkVodRights(requestLatestBookmark: Boolean, response: ResponseListener<PlaybackInfo>?, errorListener: ErrorListener) {
        // Adult content is blocked once adultModeEndTime is at or before now. For example, an end
        // time of 1000 with a current time of 1000 still blocks. The message key depends on
        // whether LibrarySettings reports Android TV OTT or STB.
        if (vod != null && vod!!.adult == true && UserPreferences.adultModeEndTime <= DateUtil.currentTimeMillis()) {
            if (LibrarySettings.isAndroidTvOttOrStb()) {
                errorListener.onErrorResponse(ErrorResponse("error_adult_mode_required"))
            } else {
                errorListener.onErrorResponse(ErrorResponse("detail_adult_warning"))
            }
            return
        }
        // An empty price list gets a translated message. A null list skips to the final no-rights
        // error instead.
        if (vod != null && vod!!.prices != null && vod!!.prices!!.isEmpty()) {
            errorListener.onErrorResponse(ErrorResponse(TranslationManager.getTranslation("error_no_pricinginfo")))
            return
        }
        if (vod != null && vod!!.prices != null) {
            // Only the first price that matches this device and is watchable decides the result.
            // If getBestPrice returns null for it, the later prices are not tried.
            for (price in vod!!.prices!!) {
                val stb = DeviceUtil.isThisDevice(price.box)
                if (stb && DevicePlaybackSearchManager.isWatchableOnThisDevice(vod, price, true)) {
                    vodStream = vod!!.getBestPrice(vod!!.quotes, price.vodPrice)
                    if (vodStream != null) {
                        quote = vodStream!!.quote
                        if (requestLatestBookmark) {
                            requestLatestBookmark(response)
                        } else {
                            response?.onSuccess(this)
                        }
                    } else {
                        errorListener.onErrorResponse(noRightsErrorResponse("error_no_play_rights_vod"))
                    }
                    return
                }
            }
        }
        // Reached when prices is null or when no price matches this device.
        errorListener.onErrorResponse(noRightsErrorResponse("error_no_play_rights_vod"))
    }
}
