/*
 * Builds landscape ribbon rows with the detail action for an EPG item: episode ribbons per season
 * of a series, recording ribbons grouped by season, and request-backed rows of similar and
 * others-liked content. The episode and recording paths each come in two shapes, either one tabbed
 * row with a tab per season or a list of plain rows. Both paths end in createRibbonData, which
 * marks each ribbon as a single complete page. Shows become cards through a shared
 * ScheduleShowAssetModelAdapter, while recordings are turned into cards here and carry a
 * ScheduleResolvementRequest. Titles come from TranslationManager and ribbon properties from
 * GlobalSettingsManager.
 */
package com.brarono.tv.androidlib.data.recommendations

import com.brarono.tv.androidlib.business.custompage.resolvement.ScheduleResolvementRequest
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.recommendations.EpgOthersLikedRequest
import com.brarono.tv.androidlib.core.recommendations.EpgSimilarRequest
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowAssetModelAdapter
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.Recording

internal class EpgRecommendationsFactory : RecommendationsFactory() {

    companion object {
        private val actionMethod = ActionMethod.DETAIL
        private val style = RibbonCardStyle.LANDSCAPE
    }

    /**
     * One adapter instance is reused for every show this factory converts.
     */
    private val scheduleShowAssetAdapter = ScheduleShowAssetModelAdapter()

    fun create(
        title: String,
        type: AssetType,
        epgDetail: EpgDetail?,
        seriesDetail: SeriesDetail?,
    ): CmsRow? {
        // Only a missing series detail returns null here; a missing epgDetail is allowed and only
        // affects which tab starts active.
        if (seriesDetail == null) return null
        return convert(title, type, epgDetail, seriesDetail)
    }

    fun create(seriesDetail: SeriesDetail?): List<CmsRow> {
        if (seriesDetail == null) return emptyList()

        val seasons = seriesDetail.seasons ?: return emptyList()

        // Every season gives a row, even one with no shows, because the season conversion never
        // returns null.
        return seasons.map { convert(seriesDetail, it) }
    }

    /**
     * Tabs follow the order in which each season first appears among the recordings.
     */
    fun createRecordingsTabs(title: String, recordings: List<Recording>): CmsRow =
        groupRecordingsBySeason(recordings).let { seasonRecordings ->
            TabRowRibbon().apply {
                this.title = TranslationManager.getTranslation(title)
                this.properties = GlobalSettingsManager.propertiesEpgDetailRecordingsRibbon
                this.tabData = seasonRecordings.map { (season, seasonRecordings) ->
                    Pair(createSeasonTitle(season), convert(seasonRecordings))
                }
                this.style = EpgRecommendationsFactory.style
            }
        }

    /**
     * Uses the same grouping as the tabbed version, but gives one plain row per season titled with
     * the season title.
     */
    fun createRecordingsRows(recordings: List<Recording>): List<CmsRow> =
        groupRecordingsBySeason(recordings).map { (season, recordings) ->
            CmsRowRibbon().apply {
                this.title = createSeasonTitle(season)
                this.properties = GlobalSettingsManager.propertiesEpgDetailRecordingsRibbon
                this.initialData = convert(recordings)
                this.style = EpgRecommendationsFactory.style
            }
        }

    override fun createOthersLikedRow(
        title: String,
        assetType: AssetType,
        id: String,
        onRowInitialized: (CmsRow) -> Unit,
    ): RibbonRequest =
        EpgOthersLikedRequest().assetType(assetType).id(id).apply request@{
            CmsRowRibbon().apply {
                this.title = TranslationManager.getTranslation(title)
                this.properties = GlobalSettingsManager.propertiesEpgDetailOthersLikedRibbon
                this.request = this@request
                this.style = EpgRecommendationsFactory.style
            }.let { row ->
                setInitialDataRequestParameters(this@request, row, onRowInitialized)
            }
        }

    override fun createSimilarRow(
        title: String,
        assetType: AssetType,
        id: String,
        onRowInitialized: (CmsRow) -> Unit,
    ): RibbonRequest =
        EpgSimilarRequest().assetType(assetType).id(id).apply request@{
            CmsRowRibbon().apply {
                this.title = TranslationManager.getTranslation(title)
                this.properties = GlobalSettingsManager.propertiesEpgDetailSimilarRibbon
                this.request = this@request
                this.style = EpgRecommendationsFactory.style
            }.let { row ->
                setInitialDataRequestParameters(this@request, row, onRowInitialized)
            }
        }

    private fun convert(
        title: String,
        type: AssetType,
        epgDetail: EpgDetail?,
        seriesDetail: SeriesDetail,
    ): CmsRow? {
        val ribbon = TabRowRibbon()
        // Stays true until some tab has been made active, so the fallback rule picks at most one
        // tab.
        var setActiveTabIndex = true
        val tabData = seriesDetail.seasons
            ?.mapIndexed { index, season ->
                // Activate the tab of the detail's own season, otherwise the first tab when no season is known or for series
                if (epgDetail?.detail?.season != null && epgDetail?.detail?.season?.id == season.id) {
                    // A matching season wins even after a fallback was chosen. Example: a SERIES
                    // whose detail season is s2, with seasons s1, s2 and s3, first sets index 0 by
                    // fallback, then index 1 on the match.
                    ribbon.activeTabIndex = index
                    setActiveTabIndex = false
                } else if (epgDetail?.detail?.season == null && setActiveTabIndex || type == AssetType.SERIES && setActiveTabIndex) {
                    ribbon.activeTabIndex = index
                    setActiveTabIndex = false
                }

                Pair(season, seriesDetail.getShows(season))
            }
            ?.mapNotNull { convert(it.first, it.second) } ?: return null

        // Only an empty season list reaches here with no tabs.
        if (tabData.isEmpty()) return null

        return ribbon.apply {
            this.title = TranslationManager.getTranslation(title)
            this.properties = GlobalSettingsManager.propertiesEpgDetailEpisodesRibbon
            this.tabData = tabData
            this.style = EpgRecommendationsFactory.style
        }
    }

    private fun convert(seriesDetail: SeriesDetail, season: Season): CmsRow {
        val tabData = convert(season, seriesDetail.getShows(season))
        return CmsRowRibbon().apply {
            this.title = tabData.first
            this.properties = GlobalSettingsManager.propertiesEpgDetailEpisodesRibbon
            this.initialData = tabData.second
            this.style = EpgRecommendationsFactory.style
        }
    }

    private fun convert(season: Season, shows: List<ScheduleTVShow>): Pair<String, RibbonData> =
        Pair(
            createSeasonTitle(season),
            createRibbonData(
                shows.mapNotNull { show ->
                    scheduleShowAssetAdapter.adapt(show, actionMethod, style)
                },
            ),
        )

    /**
     * Episode tabs and recording groups share this, so both label seasons the same way.
     */
    private fun createSeasonTitle(season: Season): String =
        SeriesUtil.getDetailSeasonTitle(season)

    private fun createRibbonData(items: List<RibbonAsset>) =
        RibbonData().apply {
            // nextPageAvailable is false because the items are the full list, so no further page
            // is loaded.
            this.ribbonCardStyle = style
            this.items = items
            this.nextPageAvailable = false
        }

    private fun groupRecordingsBySeason(recordings: List<Recording>): List<Pair<Season, List<Recording>>> {
        val groups = mutableListOf<Pair<Season, MutableList<Recording>>>()
        for (recording in recordings) {
            // Season ids are matched ignoring case, so recordings with seasons S1 and s1 share one
            // group whose Season keeps the first id, S1. A group whose Season id is null never
            // matches.
            val group = groups.find { it.first.id?.equals(recording.season, true) ?: false }
                ?: Pair(
                    Season().apply {
                        this.id = recording.season
                        // The group's season ordinal comes from the first recording that opened
                        // it.
                        this.season = recording.seasonOrdinal
                    },
                    mutableListOf<Recording>(),
                ).apply {
                    groups.add(this)
                }
            // Within a group, recordings keep their input order.
            group.second.add(recording)
        }
        return groups
    }

    private fun Recording.createRibbonAsset(): RibbonAsset? {
        // A recording without an identifier gets no card, and mapNotNull in convert drops it.
        val id = identifier ?: return null

        val detail = RibbonDetail(AssetType.RECORDING, id).apply {
            this.episode = programOrdinal
            this.season = seasonOrdinal
            this.title = this@createRibbonAsset.title
            this.adult = this@createRibbonAsset.adult
            this.seriesId = this@createRibbonAsset.series
            // Each card stands for exactly one recording, so the group count is 1 both here and in
            // the resolvement request.
            this.recordingGroupCount = 1
        }

        return RibbonAsset(detail, actionMethod, style)
            .apply {
                // The request carries the recording's schedule and program plus the recording
                // itself, alongside the card's prefilled details.
                this.set(
                    ScheduleResolvementRequest(
                        schedule,
                        program,
                        method = EpgRecommendationsFactory.actionMethod,
                        style = EpgRecommendationsFactory.style,
                        recordingGroupCount = 1,
                        recordingGroup = this@createRibbonAsset,
                    ),
                )
            }
    }

    private fun convert(recordings: List<Recording>): RibbonData =
        createRibbonData(recordings.mapNotNull { it.createRibbonAsset() })
}
