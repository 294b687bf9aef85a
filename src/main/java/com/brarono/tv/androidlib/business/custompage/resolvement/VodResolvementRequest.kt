/*
 * Loads a VOD item by id and copies its fields into a VOD-typed ribbon detail. The detail is
 * wrapped in a single asset for mListener. Failures go to mErrorListener, and a null success
 * produces no callback. For resolution, streams with no resolution rank as -1. Stream values 3 and
 * 7 pick the stream with 7. A null or empty stream list leaves resolution null.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.core.vod.VodDetailRequest
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.vod.Vod

class VodResolvementRequest(
        private val id: String,
        private val method: ActionMethod,
        private val style: RibbonCardStyle
) : AssetResolvementRequest() {

    override fun get() {
        VodDetailRequest()
                .id(id)
                .onFailure(mErrorListener)
                .onSuccess {
                    if (it == null) {
                        return@onSuccess
                    }
                    // Reached only with a non-null item.
                    process(it)
                }
                .execute()
    }

    private fun process(vod: Vod) {
        val detail = RibbonDetail(AssetType.VOD, id).apply {
            title = vod.title
            image = vod.posterImage
            duration = vod.duration
            genres = vod.genres
            operatorScore = vod.operatorScore
            score = vod.score
            minimumAge = vod.minimumAge
            productionYear = vod.productionYear
            // Uses the long synopsis first, then the medium, then the short one.
            synopsis = vod.longSynopsis ?: vod.mediumSynopsis ?: vod.shortSynopsis
            // Highest resolution among the streams
            resolution = vod.streams?.maxByOrNull { it.resolution?.value2 ?: -1 }?.resolution
            episode = vod.episode
            seriesId = vod.seriesId
            adult = vod.adult
            season = vod.season
            // The wallpaper is used when present, otherwise the poster.
            detailImage = vod.wallpaperImage ?: vod.posterImage
        }
        val asset = RibbonAsset(detail, method, style)
        mListener?.onSuccess(asset)
    }
}
