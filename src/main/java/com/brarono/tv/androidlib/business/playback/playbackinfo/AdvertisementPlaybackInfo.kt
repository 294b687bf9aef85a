/*
 * Describes an advertisement as a PlaybackInfo. It reports itself as an advertisement and shows a
 * translated title. It returns null for every stream, asset, series and episode value and 0 for
 * both event times, so no content stream or detail lookup can be built from it.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.player.StreamType

/**
 * Playback info for advertisements
 */
class AdvertisementPlaybackInfo : PlaybackInfo() {
    /**
     * Must be assigned before it is read, or the lateinit access throws.
     */
    lateinit var advertisement: AdvertisementResponse
    var advertisementStartTime: Long = 0
    var skippedAfter: Long? = null

    override val streamResourceId: String?
        get() = null

    override val assetId: String?
        get() = null

    override val displayName: String
        get() = TranslationManager.getTranslation("player_ad_title")

    override val eventStartTime: Long
        get() = 0

    override val eventEndTime: Long
        get() = 0

    override val assetDetailType: AssetType?
        get() = null

    override val assetDetailId: String?
        get() = null

    override val seriesId: String?
        get() = null

    override val seasonNumber: Int?
        get() = null

    override val episodeNumber: Int?
        get() = null

    override val isAdvertisement: Boolean
        get() = true

    override val getBreakvertisementId: String?
        get() = null

    override val chromecastImage: String?
        get() = null

    override val streamType: StreamType?
        get() = null

}
