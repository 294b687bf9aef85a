/*
 * Turns VOD detail data into ribbon rows. Each season's episodes become a portrait card ribbon,
 * returned either as one row per season or as one tabbed row with a tab per season. Similar and
 * others-liked rows are built around a request, and that request fills the row once a non-empty
 * first page arrives. Season ribbons are built locally from episodes already in the detail, so
 * they are marked as having no further pages.
 */
package com.brarono.tv.androidlib.data.recommendations

import com.brarono.tv.androidlib.business.custompage.resolvement.VodResolvementRequest
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodSeasonInfo
import com.brarono.tv.androidlib.core.recommendations.VodOthersLikedRequest
import com.brarono.tv.androidlib.core.recommendations.VodSimilarRequest
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.Episode
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.page.ActionMethod

open internal class VodRecommendationsFactory : RecommendationsFactory() {

    /**
     * Gives one row per season, dropping seasons whose episode list is null. A null detail or a
     * null season list gives an empty list.
     */
    fun create(vodDetail: VodDetail?): List<CmsRow> {
        val list = vodDetail?.seasonsContent ?: return emptyList()

        return list.mapNotNull { vodSeasonInfo ->
            convert(vodSeasonInfo)
        }
    }

    /**
     * Gives a single tabbed row, or null when the detail is null or no season has an episode list.
     */
    fun create(title: String, vodDetail: VodDetail?): CmsRow? {
        vodDetail ?: return null
        return convert(title, vodDetail)
    }

    /**
     * The request is returned so the caller can run it. The row reaches onRowInitialized only
     * after a non-empty first page comes back.
     */
    override fun createSimilarRow(title: String, assetType: AssetType, id: String, onRowInitialized: (CmsRow) -> Unit): RibbonRequest {
        val request = VodSimilarRequest().assetType(assetType).id(id)

        val ribbon = CmsRowRibbon()
        ribbon.title = TranslationManager.getTranslation(title)
        ribbon.properties = GlobalSettingsManager.propertiesVodDetailSimilarRibbon
        ribbon.request = request
        ribbon.style = style
        setInitialDataRequestParameters(request, ribbon, onRowInitialized)

        return request
    }

    /**
     * Works like createSimilarRow, but uses the others-liked request and its own ribbon
     * properties.
     */
    override fun createOthersLikedRow(title: String, assetType: AssetType, id: String, onRowInitialized: (CmsRow) -> Unit): RibbonRequest {
        val request = VodOthersLikedRequest().assetType(assetType).id(id)

        val ribbon = CmsRowRibbon()
        ribbon.title = TranslationManager.getTranslation(title)
        ribbon.properties = GlobalSettingsManager.propertiesVodDetailOthersLikedRibbon
        ribbon.request = request
        ribbon.style = style
        setInitialDataRequestParameters(request, ribbon, onRowInitialized)

        return request
    }

    private fun convert(title: String, vodDetail: VodDetail): CmsRow? {
        val tabRow = TabRowRibbon()

        val properties = GlobalSettingsManager.propertiesVodDetailEpisodesRibbon
        var activeSet = false
        // A season whose seasonId equals the detail's seasonId becomes the active tab. If the
        // detail's season is null, the first kept season is chosen instead, and a later match can
        // still override it. Indices count only seasons that passed the filter. For example, with
        // seasons [A without episodes, B, C] and the detail's seasonId pointing at C,
        // activeTabIndex becomes 1.
        val tabData = vodDetail.seasonsContent
                ?.filter { it.episodes != null }
                ?.mapIndexedNotNull { index, season ->
                    if (vodDetail.seasonId == season.seasonId ||
                            (vodDetail.season == null && !activeSet)) {
                        tabRow.activeTabIndex = index
                        activeSet = true
                    }
                    convert(season, properties)
                }
        // This check runs before title, properties and style are set, so a detail with no usable
        // seasons produces no row at all.
        if (tabData.isNullOrEmpty()) {
            return null
        }

        tabRow.title = TranslationManager.getTranslation(title)
        tabRow.properties = properties
        tabRow.tabData = tabData
        tabRow.style = style
        return tabRow
    }

    private fun convert(vodSeasonInfo: VodSeasonInfo): CmsRow? {
        val properties = GlobalSettingsManager.propertiesVodDetailEpisodesRibbon

        val tabData = convert(vodSeasonInfo, properties) ?: return null
        val ribbon = CmsRowRibbon()
        ribbon.title = tabData.first
        ribbon.properties = properties
        ribbon.initialData = tabData.second
        ribbon.style = style
        return ribbon
    }

    /**
     * Returns null only when the season has no episode list. Episodes without an id are skipped,
     * so a season can still yield a ribbon with no items.
     */
    protected fun convert(vodSeasonInfo: VodSeasonInfo, properties: List<RibbonProperty>): Pair<String, RibbonData>?  {
        val list = vodSeasonInfo.episodes?.mapNotNull { episode ->
            convert(episode, properties)
        } ?: return null

        return Pair(createSeasonTitle(vodSeasonInfo), convert(list))
    }

    private fun createSeasonTitle(vodSeasonInfo: VodSeasonInfo) =
            SeriesUtil.getDetailSeasonTitle(vodSeasonInfo)

    private fun convert(list: List<RibbonAsset>): RibbonData {
        val data = RibbonData()
        data.ribbonCardStyle = style
        data.items = list
        // The items are the whole episode list, so no further page is ever requested for this
        // ribbon.
        data.nextPageAvailable = false
        return data
    }

    /**
     * Episodes without an id give no card. When mini details are shown, the card carries a
     * resolvement request that loads its detail. Otherwise the known episode fields are copied
     * into the detail so the detail request has them without a lookup.
     */
    private fun convert(episode: Episode, properties: List<RibbonProperty>): RibbonAsset? {
        val contentId = episode.id ?: return null
        val ribbonDetail = RibbonDetail(AssetType.VOD, contentId)

        if (!shouldHideMiniDetail(properties)) {
            val detail = RibbonAsset(AssetType.VOD, contentId, style)
            detail.set(VodResolvementRequest(contentId, ActionMethod.DETAIL, detail.style))
            return detail
        }

        // pass some essential values to detail request
        ribbonDetail.title = episode.title
        ribbonDetail.episode = episode.episode
        ribbonDetail.image = episode.posterImage
        ribbonDetail.season = episode.season
        return RibbonAsset(ribbonDetail, actionMethod, style)
    }

    companion object {
        private val style = RibbonCardStyle.PORTRAIT
        private val actionMethod = ActionMethod.DETAIL
    }
}
