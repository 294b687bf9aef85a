/*
 * Turns a backend custom-page response into a domain page: either a CMS page with banner, ribbon
 * and grid rows, or a search page with search rows. The public entry point picks the branch from
 * the response type, and each private converter maps a backend value to its domain counterpart.
 * Entries that have no domain meaning are dropped rather than kept as placeholders: unknown
 * properties, rows with empty URLs, banners with disallowed actions, and video manifests of
 * unmatched types. Inside a page the steps run in a fixed order: convert the page properties,
 * derive the filters from them, build the rows, then attach the same property list to every row.
 */
package com.brarono.tv.androidlib.data.custompage

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.BannerSize
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsBanner
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsBannerOverlay
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsBannerSize
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsBannerVideo
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsBannerVideoManifest
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsCardSize
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsGrid
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsPage
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsPageType
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsRibbon
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsRibbonProperty
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsRow
import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsRowType
import com.brarono.tv.androidlib.data.custompage.backend.CustomPageProperty
import com.brarono.tv.androidlib.data.custompage.backend.CustomPageResponse
import com.brarono.tv.androidlib.data.custompage.backend.CustomSearchPage
import com.brarono.tv.androidlib.data.custompage.backend.CustomSearchRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerOverlay
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifest
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideoManifestType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.custompage.search.SearchRow

internal object CustomPageFactory {

    /**
     * A null response gives null; a non-null response can still give null when its type or
     * sub-page is unsupported.
     */
    fun create(page: CustomPageResponse?): CustomPage? {
        return if (page == null) {
            null
        } else {
            convert(page)
        }
    }

    private fun convert(page: CustomPageResponse): CustomPage? {
        // The type and its matching sub-page must both be present, so a CMS_PAGE response whose
        // cmsPage is null returns null instead of being tried as a search page; the elvis
        // re-checks the value at the point it is passed on.
        return if (page.type == CustomCmsPageType.CMS_PAGE && page.cmsPage != null) {
            createCms(page.cmsPage ?: return null, page)
        } else if (page.type == CustomCmsPageType.SEARCH_PAGE && page.searchPage != null) {
            createSearch(page.searchPage ?: return null, page)
        } else {
            return null
        }
    }

    private fun createCms(cmsPage: CustomCmsPage, page: CustomPageResponse): CmsPage? {
        if (page.type !== CustomCmsPageType.CMS_PAGE) return null
        val new = CmsPage()
        // A missing title becomes an empty string, so the page title is never null.
        new.title = page.title ?: ""
        new.backgroundImage = page.backgroundImage
        // Unknown properties convert to null and mapNotNull drops them, so the list holds only
        // recognised values.
        new.properties =
            cmsPage.properties?.mapNotNull { CustomPageFactory.convert(it) } ?: listOf()
        // This must run after properties is assigned, because the filters are read from the
        // converted list.
        new.filters = extractFilters(new.properties)
        cmsPage.categoryTags?.let { new.categoryTags = it }
        // Rows of unsupported types, and rows whose content is invalid, convert to null and are
        // dropped, so the row count can be lower than in the response; each kept ribbon or grid
        // combines its own focus with the page focus.
        new.rows = cmsPage.rows?.mapNotNull { CustomPageFactory.convert(it, new.focus) } ?: listOf()
        // All rows get the same list instance, not separate copies.
        addPageProperties(new.rows, new.properties)
        return new
    }

    private fun createSearch(searchPage: CustomSearchPage, page: CustomPageResponse): SearchPage? {
        if (page.type !== CustomCmsPageType.SEARCH_PAGE) return null
        val new = SearchPage()
        new.title = page.title ?: ""
        new.backgroundImage = page.backgroundImage
        new.properties =
            searchPage.properties?.mapNotNull { CustomPageFactory.convert(it) } ?: listOf()
        // map, not mapNotNull: every backend search row gives exactly one SearchRow, so none is
        // dropped.
        new.rows = searchPage.rows?.map { CustomPageFactory.convert(it) } ?: listOf()
        // SearchRow objects are passed where CmsRow is expected, so they receive the page
        // properties in the same way as CMS rows.
        addPageProperties(new.rows, new.properties)
        // types stays parallel to rows: same length and same order, because both are built from
        // searchPage.rows.
        new.types = searchPage.rows?.map { it.type } ?: listOf()
        return new
    }

    private fun addPageProperties(rows: List<CmsRow>, pageProperties: List<PageProperty>) {
        rows.forEach { row -> row.pageProperties = pageProperties }
    }

    /**
     * UNKNOWN maps to null so that callers using mapNotNull discard it; every other value maps to
     * the domain value of the same name.
     */
    private fun convert(pageProperty: CustomPageProperty): PageProperty? {
        return when (pageProperty) {
            CustomPageProperty.ALLOW_ADULT -> PageProperty.ALLOW_ADULT
            CustomPageProperty.VOD_FILTER_CATEGORY -> PageProperty.VOD_FILTER_CATEGORY
            CustomPageProperty.VOD_FILTER_PRODUCTIONYEAR -> PageProperty.VOD_FILTER_PRODUCTIONYEAR
            CustomPageProperty.VOD_FILTER_RATING -> PageProperty.VOD_FILTER_RATING
            CustomPageProperty.AUTH_REQUIRED -> PageProperty.AUTH_REQUIRED
            CustomPageProperty.NPVR_REQUIRED -> PageProperty.NPVR_REQUIRED
            CustomPageProperty.LOCAL_RECORDER_REQUIRED -> PageProperty.LOCAL_RECORDER_REQUIRED
            CustomPageProperty.ADULT_REQUIRED -> PageProperty.ADULT_REQUIRED
            CustomPageProperty.FOCUS_PAST -> PageProperty.FOCUS_PAST
            CustomPageProperty.FOCUS_FUTURE -> PageProperty.FOCUS_FUTURE
            CustomPageProperty.UNKNOWN -> null
        }
    }

    /**
     * Keeps only the VOD filter properties, in their original order and with duplicates kept; for
     * example [ALLOW_ADULT, VOD_FILTER_RATING, VOD_FILTER_CATEGORY] gives [RATING, CATEGORY], and
     * an empty input gives an empty list.
     */
    private fun extractFilters(pageProperties: List<PageProperty>): List<CmsFilterType> {
        val filters = arrayListOf<CmsFilterType>()
        for (pageProperty in pageProperties) {
            val filter: CmsFilterType? = when (pageProperty) {
                PageProperty.VOD_FILTER_CATEGORY -> CmsFilterType.CATEGORY
                PageProperty.VOD_FILTER_PRODUCTIONYEAR -> CmsFilterType.PRODUCTION_YEAR
                PageProperty.VOD_FILTER_RATING -> CmsFilterType.RATING
                else -> null
            }

            if (filter != null) {
                filters.add(filter)
            }
        }
        return filters
    }

    /**
     * Banner rows are built from the banner list, while ribbon and grid rows are built from their
     * own sub-objects; any other row type gives null.
     */
    private fun convert(row: CustomCmsRow, pageFocus: CmsFocus): CmsRow? {
        return when (row.type) {
            CustomCmsRowType.BANNER -> convertBanners(row.banners)
            CustomCmsRowType.RIBBON -> convert(row.ribbon, pageFocus)
            CustomCmsRowType.GRID -> convert(row.grid, pageFocus)
            else -> null
        }
    }

    private fun convert(searchRow: CustomSearchRow): SearchRow {
        // Search row properties go through the same converter as ribbon properties, so unknown
        // values are dropped here too.
        return SearchRow(searchRow.type).apply {
            title = searchRow.title
            properties = convert(searchRow.properties)
        }
    }

    private fun convert(ribbon: CustomCmsRibbon?, pageFocus: CmsFocus): CmsRowRibbon? {
        // A ribbon is kept only when it exists and has a non-empty URL; otherwise the whole row is
        // skipped.
        ribbon ?: return null
        val ribbonUrl = ribbon.url
        return if (ribbonUrl.isNullOrEmpty()) {
            null
        } else {
            CmsRowRibbon().apply {
                this.title = ribbon.title
                // The URL is wrapped in a RibbonRequest, whereas a grid keeps its URL as a plain
                // string.
                this.request = RibbonRequest().url(ribbonUrl)
                this.message = ribbon.message ?: ""
                // The ribbon's effective focus comes from two inputs, the page focus and the focus
                // derived from the ribbon's own properties; CmsFocus decides how the two are
                // merged.
                this.focus =
                    CmsFocus.getResultingFocus(pageFocus, CmsFocus.getFocusRibbonProperties(ribbon.properties))
                this.properties = convert(ribbon.properties)
                // Card sizes without an explicit mapping fall back to NORMAL.
                this.cardSize = convert(ribbon.cardSize)
            }
        }
    }

    private fun convert(grid: CustomCmsGrid?, pageFocus: CmsFocus): CmsRowGrid? {
        // Same acceptance rule as a ribbon, a non-null grid with a non-empty URL, but a grid has
        // no card size.
        grid ?: return null
        val gridUrl = grid.url
        return if (gridUrl.isNullOrEmpty()) {
            null
        } else {
            CmsRowGrid().apply {
                this.title = grid.title
                this.url = gridUrl
                this.message = grid.message ?: ""
                this.focus =
                    CmsFocus.getResultingFocus(pageFocus, CmsFocus.getFocusRibbonProperties(grid.properties))
                this.properties = convert(grid.properties)
            }
        }
    }

    private fun convert(properties: List<CustomCmsRibbonProperty>?): List<RibbonProperty> {
        // Null or empty input gives an empty list, never null.
        if (properties.isNullOrEmpty()) return emptyList()
        val result = mutableListOf<RibbonProperty>()
        properties.forEach {
            val prop: RibbonProperty? = when (it) {
                CustomCmsRibbonProperty.USE_BEST_SCHEDULE -> RibbonProperty.USE_BEST_SCHEDULE
                CustomCmsRibbonProperty.SHOW_SCHEDULE_INFO -> RibbonProperty.SHOW_SCHEDULE_INFO
                CustomCmsRibbonProperty.SHOW_EPISODE_INFO -> RibbonProperty.SHOW_EPISODE_INFO
                CustomCmsRibbonProperty.LIVE_THUMBNAIL -> RibbonProperty.LIVE_THUMBNAIL
                CustomCmsRibbonProperty.FOCUS_PAST -> RibbonProperty.FOCUS_PAST
                CustomCmsRibbonProperty.FOCUS_FUTURE -> RibbonProperty.FOCUS_FUTURE
                // The backend SHOWPROGRESS value becomes the domain SHOW_PROGRESS.
                CustomCmsRibbonProperty.SHOWPROGRESS -> RibbonProperty.SHOW_PROGRESS
                CustomCmsRibbonProperty.HIDE_INFO -> RibbonProperty.HIDE_INFO
                CustomCmsRibbonProperty.HIDE_MINI_DETAIL -> RibbonProperty.HIDE_MINI_DETAIL
                CustomCmsRibbonProperty.UNKNOWN -> null
            }
            // UNKNOWN gives null and is skipped, so the output keeps the input order minus the
            // unknown entries.
            prop?.also { result.add(it) }
        }

        return result
    }

    /**
     * Convert [CustomCmsBanner] list -> domain object [CmsRowBanner]
     */
    private fun convertBanners(banners: List<CustomCmsBanner>?): CmsRowBanner? {
        // Null is returned both for no input and when every banner is rejected, so a banner row is
        // never created empty.
        if (banners.isNullOrEmpty()) return null
        val cmsBanners = arrayListOf<CmsBanner>()
        banners.forEach {
            convert(it)?.let { banner -> cmsBanners.add(banner) }
        }
        return if (cmsBanners.isNotEmpty()) CmsRowBanner(cmsBanners) else null
    }

    /**
     * Convert [CustomCmsBanner] -> domain object [CmsBanner]
     */
    private fun convert(banner: CustomCmsBanner): CmsBanner? {
        val action = convert(banner.action)
        val size = convert(banner.size)
        // A banner is kept only when its image is non-empty and its action is allowed; a missing
        // time becomes 0, and a missing video or overlay does not reject the banner.
        return if (banner.image.isNotEmpty() && action != null) {
            CmsBanner(
                banner.id,
                banner.image,
                banner.time ?: 0,
                action,
                size,
                convert(banner.video),
                convert(banner.overlay)
            )
        } else null
    }

    /**
     * Returns the [AssetAction] only when it is allowed
     */
    private fun convert(action: AssetAction): AssetAction? =
        if (action.isAllowed()) action else null

    /**
     * Convert [CustomCmsBannerSize] -> domain object [BannerSize]
     */
    private fun convert(bannerSize: CustomCmsBannerSize): BannerSize =
        when (bannerSize) {
            CustomCmsBannerSize.ASPECT_RATIO_7_1 -> BannerSize.ASPECT_RATIO_7_1
            CustomCmsBannerSize.ASPECT_RATIO_7_2 -> BannerSize.ASPECT_RATIO_7_2
            CustomCmsBannerSize.ASPECT_RATIO_7_3 -> BannerSize.ASPECT_RATIO_7_3
        }

    /**
     * Convert [CustomCmsBannerVideo] -> domain object [CmsBannerVideo]
     */
    private fun convert(bannerVideo: CustomCmsBannerVideo?): CmsBannerVideo? {
        return bannerVideo?.let {
            // The manifests are converted first; if none survive, for example two manifests whose
            // types are both unmatched, the banner gets no video rather than an empty one.
            val manifests = convertManifests(bannerVideo.manifests)
            return if (manifests.isNullOrEmpty()) null
            else CmsBannerVideo(manifests)
        }
    }

    /**
     * Convert [CustomCmsBannerVideoManifest] list -> domain object list of [CmsBannerVideoManifest]
     */
    private fun convertManifests(manifests: List<CustomCmsBannerVideoManifest>?): List<CmsBannerVideoManifest>? {
        // Returns null for null or empty input, but returns an empty list when every manifest is
        // dropped; the video converter treats both cases the same way.
        if (manifests.isNullOrEmpty()) return null
        val result = arrayListOf<CmsBannerVideoManifest>()
        manifests.forEach { convert(it)?.let { videoManifest -> result.add(videoManifest) } }
        return result
    }

    /**
     * Convert [CustomCmsBannerVideoManifest] -> domain object [CmsBannerVideoManifest]
     */
    private fun convert(manifest: CustomCmsBannerVideoManifest): CmsBannerVideoManifest? {
        // The backend type is matched by its string form; a type with no match gives null, and
        // that manifest is skipped.
        val type = CmsBannerVideoManifestType.fromString(manifest.type.toString())
        return if (type == null) null
        else CmsBannerVideoManifest(type, manifest.manifest)
    }

    /**
     * Convert [CustomCmsBannerOverlay] -> domain object [CmsBannerOverlay]
     */
    private fun convert(overlay: CustomCmsBannerOverlay?): CmsBannerOverlay? {
        // The three text lines are copied as they are; a null overlay gives null.
        return overlay?.let {
            return CmsBannerOverlay(
                overlay.line1,
                overlay.line2,
                overlay.line3
            )
        }
    }

    /**
     * Convert [CustomCmsCardSize] -> domain object [RibbonCardSize]
     */
    private fun convert(cardSize: CustomCmsCardSize): RibbonCardSize =
        when (cardSize) {
            // Any value not listed below falls back to NORMAL, the same result as an explicit
            // NORMAL.
            CustomCmsCardSize.SMALL -> RibbonCardSize.SMALL
            CustomCmsCardSize.MEDIUM -> RibbonCardSize.MEDIUM
            CustomCmsCardSize.NORMAL -> RibbonCardSize.NORMAL
            CustomCmsCardSize.LARGE -> RibbonCardSize.LARGE
            CustomCmsCardSize.EXTRA_LARGE -> RibbonCardSize.EXTRA_LARGE
            else -> RibbonCardSize.NORMAL
        }
}
