/*
 * Builds portrait ribbon rows with the detail action for a VOD bundle, in one of three shapes: one
 * tabbed row with a tab per season, one plain row per season, or a single flat row from a list of
 * assets. The public create overloads screen out null or empty input and pass the rest to private
 * convert overloads. Those overloads read ribbon properties from GlobalSettingsManager and turn
 * each asset into a card. The mini-detail setting in those properties decides whether a card
 * carries prefilled details or a resolvement request. A bundle whose seasons all fail to convert
 * yields no tabbed row.
 */
package com.brarono.tv.androidlib.data.recommendations

import com.brarono.tv.androidlib.business.custompage.resolvement.VodResolvementRequest
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.business.vod.VodSeasonInfo
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.RibbonAsset

internal class BundleRecommendationsFactory : VodRecommendationsFactory() {

    /**
     * Every row and card made here uses the detail action and the portrait card style.
     */
    companion object {
        private val actionMethod = ActionMethod.DETAIL
        private val style = RibbonCardStyle.PORTRAIT
    }

    /**
     * Returns null for a missing bundle; otherwise the result is a tabbed row, or null when no
     * season converts.
     */
    fun create(title: String, bundleDetail: VodBundleDetail?): CmsRow? {
        if (bundleDetail == null) return null
        return convert(title, bundleDetail)
    }

    /**
     * Gives one row per season and leaves out seasons that fail to convert; a missing bundle or
     * season list gives an empty list.
     */
    fun create(bundleDetail: VodBundleDetail?): List<CmsRow> {
        val seasonsContent = bundleDetail?.seasonsContent ?: return emptyList()
        return seasonsContent.mapNotNull { convert(it) }
    }

    /**
     * A null or empty list gives no row, but a non-empty list whose assets all lack a type or id
     * still gives a row with no items.
     */
    fun create(title: String?, assets: List<RibbonAsset>?): CmsRow? {
        if (assets == null || assets.isEmpty()) return null
        return convert(title, assets)
    }

    private fun convert(title: String, bundleDetail: VodBundleDetail): CmsRow? {
        val properties = GlobalSettingsManager.propertiesBundleEpisodesRibbon

        val seasonsContent = bundleDetail.seasonsContent ?: return null

        // The season overload of convert turns each season into a title and ribbon data pair, and
        // a null pair drops that tab.
        val tabData = seasonsContent.mapNotNull {
            convert(it, properties)
        }
        if (tabData.isEmpty()) return null

        return TabRowRibbon().apply {
            this.title = TranslationManager.getTranslation(title)
            this.properties = properties
            this.tabData = tabData
            this.style = BundleRecommendationsFactory.style
        }
    }

    private fun convert(season: VodSeasonInfo): CmsRow? {
        val properties = GlobalSettingsManager.propertiesBundleEpisodesRibbon

        val tabData = convert(season, properties) ?: return null

        return CmsRowRibbon().apply {
            // The title comes straight from the pair; unlike the tabbed row's title, it is not
            // passed through TranslationManager here.
            this.title = tabData.first
            this.properties = properties
            this.initialData = tabData.second
            this.style = BundleRecommendationsFactory.style
        }
    }

    private fun convert(title: String?, assets: List<RibbonAsset>): CmsRow =
        CmsRowRibbon().apply {
            this.title = TranslationManager.getTranslation(title)
            this.properties = GlobalSettingsManager.propertiesBundleRibbon
            // Here properties is the row's own field, so it must be assigned on the line above
            // before the assets are converted with it.
            this.initialData = convert(assets, properties)
            this.style = BundleRecommendationsFactory.style
        }

    private fun convert(
        assets: List<RibbonAsset>,
        ribbonProperties: List<RibbonProperty>,
    ): RibbonData {
        return RibbonData().apply {
            // The asset list is the full content, so no further page is offered.
            this.nextPageAvailable = false
            this.items = assets.mapNotNull { convert(it, ribbonProperties) }
            this.ribbonCardStyle = style
        }
    }

    private fun convert(
        asset: RibbonAsset,
        ribbonProperties: List<RibbonProperty>,
    ): com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset? {
        // An asset without a type or id returns null, and mapNotNull in the list conversion drops
        // it.
        val assetType = asset.type ?: return null
        val assetId = asset.id ?: return null

        val detail = RibbonDetail(assetType, assetId)

        // With the mini detail shown, the asset is resolved through a request instead of prefilled details
        if (!ribbonProperties.shouldHideMiniDetail()) {
            return com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset(assetType, assetId, style)
                .apply {
                    // The request reuses the asset's id and the card's own style, with the detail
                    // action.
                    this.set(VodResolvementRequest(assetId, ActionMethod.DETAIL, this.style))
                }
        }

        // With the mini detail hidden, the card is filled from the asset's own fields and carries
        // no request.
        detail.apply {
            this.title = asset.title
            this.image = asset.image
            this.adult = asset.adult
            this.episode = asset.episode
            this.season = asset.season
            this.subType = asset.subType
        }

        return com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset(detail, actionMethod, style)
    }
}
