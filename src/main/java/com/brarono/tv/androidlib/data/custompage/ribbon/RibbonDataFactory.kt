/*
 * Builds RibbonData from a backend Ribbon2Container through overloaded private convert functions,
 * one for each backend type, starting at the container and descending through items, asset
 * details, resolutions, channels and schedules. Enum conversions map each value to its
 * counterpart, and list entries whose conversion gives null are dropped with mapNotNull, so one
 * bad item is skipped instead of failing the ribbon. A missing or unsupported card style, however,
 * discards the whole ribbon. The factory keeps no state, so one instance can convert any number of
 * ribbons.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Asset
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2AssetResolution
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2AssetSubType
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2AssetType
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2CardStyle
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Channel
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Detail
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Schedule
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType

class RibbonDataFactory {
    fun create(ribbon: Ribbon2Container?): RibbonData? =
        convert(ribbon)

    private fun convert(ribbon: Ribbon2Container?): RibbonData? {
        if (ribbon == null) {
            return null
        }

        return RibbonData().apply {
            // The return null inside apply is a non-local return from convert, so a ribbon whose
            // type is not PORTRAIT or LANDSCAPE yields null and its items are never converted.
            ribbonCardStyle = convert(ribbon.type) ?: return null
            // Both a null and a false nextPage give false.
            nextPageAvailable = ribbon.nextPage == true
            // This must stay after the style assignment, since each item is stamped with
            // ribbonCardStyle; a null item list becomes empty.
            items = ribbon.items?.mapNotNull { convert(it, ribbonCardStyle) } ?: emptyList()
        }
    }

    /**
     * Only PORTRAIT and LANDSCAPE map; null or any other value gives null, which rejects the
     * ribbon.
     */
    private fun convert(cardStyle: Ribbon2CardStyle?): RibbonCardStyle? =
        when (cardStyle) {
            Ribbon2CardStyle.PORTRAIT -> RibbonCardStyle.PORTRAIT
            Ribbon2CardStyle.LANDSCAPE -> RibbonCardStyle.LANDSCAPE
            else -> null
        }

    /**
     * The when has no else branch, so it must cover every Ribbon2AssetType value, and a new
     * backend value needs a branch here before this compiles.
     */
    private fun convert(assetType: Ribbon2AssetType?): AssetType? =
        when (assetType) {
            null -> null
            Ribbon2AssetType.VOD -> AssetType.VOD
            Ribbon2AssetType.PROGRAM -> AssetType.PROGRAM
            Ribbon2AssetType.SERIES -> AssetType.SERIES
            Ribbon2AssetType.CHANNEL -> AssetType.CHANNEL
            Ribbon2AssetType.SCHEDULE -> AssetType.SCHEDULE
            Ribbon2AssetType.RECORDING -> AssetType.RECORDING
            Ribbon2AssetType.ARTICLE -> AssetType.ARTICLE
            Ribbon2AssetType.BUNDLE -> AssetType.BUNDLE
            Ribbon2AssetType.PRODUCT -> AssetType.PRODUCT
            Ribbon2AssetType.SUBSCRIPTION -> AssetType.SUBSCRIPTION
            Ribbon2AssetType.PAGE -> AssetType.PAGE
        }

    private fun convert(assetSubType: Ribbon2AssetSubType?): AssetSubType? =
        when (assetSubType) {
            null -> null
            Ribbon2AssetSubType.ASSET -> AssetSubType.ASSET
            Ribbon2AssetSubType.SEASON -> AssetSubType.SEASON
            Ribbon2AssetSubType.SERIES -> AssetSubType.SERIES
        }

    /**
     * An item is dropped when its asset detail cannot be converted (missing id or type) or its
     * method is null; the return null leaves convert itself, not only the let block.
     */
    private fun convert(ribbonAsset: Ribbon2Asset?, style: RibbonCardStyle): RibbonAsset? =
        convert(ribbonAsset?.asset)?.let {
            RibbonAsset(
                asset = it,
                method = ribbonAsset?.method ?: return null,
                style = style
            ).apply {
                // Unknown or null resolutions are skipped, so [SD, null, HD] becomes [SD, HD]; a
                // missing list becomes empty.
                resources = ribbonAsset?.resources?.mapNotNull { convert(it) } ?: emptyList()
                channels = ribbonAsset?.channels?.mapNotNull { convert(it) } ?: emptyList()
            }
        }

    private fun convert(resolution: Ribbon2AssetResolution?): StreamResolutionType? =
        when (resolution) {
            null -> null
            Ribbon2AssetResolution.SD -> StreamResolutionType.SD
            Ribbon2AssetResolution.HD -> StreamResolutionType.HD
            Ribbon2AssetResolution.FOURK -> StreamResolutionType.FOURK
        }

    private fun convert(detail: Ribbon2Detail?): RibbonDetail? {
        if (detail == null) {
            return null
        }

        // id and type are required, and either one missing drops the whole detail.
        return RibbonDetail(
            id = detail.id ?: return null,
            type = convert(detail.type) ?: return null
        ).apply {
            image = detail.image
            subType = convert(detail.subType)
            season = detail.season
            episode = detail.episode
            title = detail.title
            // A missing adult flag is stored as false, so a converted detail never holds null
            // here.
            adult = detail.adult ?: false
            seriesId = detail.seriesId
            episodeTitle = detail.episodeTitle
            // Uses the converted AssetType set in the constructor, so the extra is interpreted by
            // asset type.
            actionExtra = ActionExtraProvider.provide(type, detail.actionExtra)
            synopsis = detail.synopsis
            productionYear = detail.productionYear
            minimumAge = detail.minimumAge
            score = detail.score
            operatorScore = detail.operatorScore
            resolution = convert(detail.resolution)
            genres = detail.genres
            duration = detail.duration
            // Falls back to the list image when no separate detail image is sent.
            detailImage = detail.detailImage ?: detail.image
        }
    }

    /**
     * A channel without an id is dropped; missing schedules become an empty list.
     */
    private fun convert(channel: Ribbon2Channel?): RibbonChannel? =
        channel?.let { ribbon2Channel ->
            RibbonChannel(
                id = ribbon2Channel.id ?: return null,
                schedules = ribbon2Channel.schedules?.mapNotNull { convert(it) } ?: emptyList()
            )
        }

    /**
     * Only a null schedule yields null here; missing blackouts and accessibility options become
     * empty lists.
     */
    private fun convert(schedule: Ribbon2Schedule?): RibbonSchedule? =
        schedule?.let { ribbon2Schedule ->
            RibbonSchedule(
                id = ribbon2Schedule.id,
                programId = ribbon2Schedule.programId,
                published = ribbon2Schedule.published,
                blackouts = ribbon2Schedule.blackouts ?: listOf(),
                accessibilityOptions = ribbon2Schedule.accessibilityOptions ?: listOf()
            )
        }
}
