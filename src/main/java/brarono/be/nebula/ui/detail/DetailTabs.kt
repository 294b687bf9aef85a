/*
 * Builds the tabs of a detail screen (included items, other episodes, recordings, related) from a
 * DetailRow. Some tabs are filled at once and others by requests queued on one
 * BundledRequestExecutor per loadTabs call. A block registered on the executor then publishes the
 * tabs that have rows, sorted by priority for the origin, and invokes the callback. Tabs live in a
 * map keyed by type and are created on demand by getTab. Every row write locks on that tab's row
 * list.
 */
package brarono.be.nebula.ui.detail

import brarono.be.nebula.ui.detail.DetailTab.Type
import com.brarono.tv.androidlib.core.epg.SeriesRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.recommendations.BundleRecommendationsFactory
import com.brarono.tv.androidlib.data.recommendations.EpgRecommendationsFactory
import com.brarono.tv.androidlib.data.recommendations.VodRecommendationsFactory
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest

class DetailTabs {

    /**
     * One DetailTab per Type. Entries persist across loadTabs calls, so a tab keeps its earlier
     * rows unless it is set or cleared again.
     */
    private val tabsMap = mutableMapOf<Type, DetailTab>()

    private val epgRecommendationsFactory by lazy {
        EpgRecommendationsFactory()
    }
    private val vodRecommendationsFactory by lazy {
        VodRecommendationsFactory()
    }
    private val bundleRecommendationsFactory by lazy {
        BundleRecommendationsFactory()
    }

    /**
     * Assigned only inside the executor block, from tabs that had at least one row at that moment.
     */
    var tabs = emptyList<DetailTab>()
        private set

    fun loadTabs(data: DetailRow?, origin: DetailOrigin, callback: () -> Unit) {

        val executor = BundledRequestExecutor()

        data?.let {

            initIncludedTab(it)

            // From the player origin only the included tab is built, so no requests are queued.
            if (origin != DetailOrigin.PLAYER) {
                initOtherEpisodesTab(executor, it)
                initRecordingsTab(executor, it)
                initRelatedTab(executor, it)
            }

        }

        executor.set {

            // Tabs left empty, for example RELATED when both requests yield null, are dropped
            // here.
            tabs = tabsMap.values
                .filter { tab -> tab.rows.isNotEmpty() }
                .sortedBy { tab -> tab.getPriority(origin) }

            callback.invoke()

        }
        executor.execute()

    }

    /**
     * Synchronized so concurrent callers get the same DetailTab instance for a type.
     */
    @Synchronized
    fun getTab(type: Type) = tabsMap.getOrPut(type) { DetailTab(type) }

    private fun initIncludedTab(data: DetailRow) {

        // Returns when there is no bundle or no asset list. The first asset's subtype decides the
        // layout for the whole bundle.
        val bundledAssets = data.bundle?.assets ?: return
        val itemType = bundledAssets.firstOrNull()?.subType
        val tab = getTab(Type.INCLUDED)

        when (itemType) {
            AssetSubType.SERIES -> {
                setRows(tab, bundleRecommendationsFactory.create(data.bundle))
            }
            else -> {
                // A null row leaves the tab as it was.
                bundleRecommendationsFactory.create(null, bundledAssets)?.let {
                    setRows(tab, listOf(it))
                }
            }
        }

    }

    private fun initOtherEpisodesTab(executor: BundledRequestExecutor, data: DetailRow) {

        val tab = getTab(Type.OTHER_EPISODES)

        // Series with known seasons are built directly, without a request.
        if (data.series?.series?.seasons.isNullOrEmpty().not()) {
            setRows(tab, epgRecommendationsFactory.create(data.series?.series))
            return
        }

        // With no series on either the series or the show, VOD episodes are used if present.
        // Otherwise the tab is left unchanged.
        if (data.show?.series == null && data.series?.series == null) {
            data.vod?.let {
                setRows(tab, vodRecommendationsFactory.create(data.vod))
            }
            return
        }

        // The series row's series wins over the show's. On success the fetched series replaces the
        // tab's rows.
        val series = data.series?.series ?: data.show?.series ?: return

        executor.add(
            SeriesRequest().id(series.id).onSuccess {
                setRows(tab, epgRecommendationsFactory.create(it))
            }
        )
    }

    private fun initRecordingsTab(executor: BundledRequestExecutor, data: DetailRow) {

        // Without a series id no recordings request is queued.
        val seriesId = data.series?.series?.id ?: data.show?.series?.id ?: return
        val tab = getTab(Type.RECORDINGS)

        executor.add(
            RecordingsRequest().responseListener {
                val recordings = it?.series(seriesId)?.recordings
                // A null response or no recordings for this series empties the tab, so it is
                // filtered out.
                if (recordings.isNullOrEmpty()) {
                    clearRows(tab)
                } else {
                    setRows(tab, epgRecommendationsFactory.createRecordingsRows(recordings))
                }
            }
        )

    }

    private fun initRelatedTab(executor: BundledRequestExecutor, data: DetailRow) {

        val (id, type) = getRelatedIdAndAssetType(data)
        if (id == null) return

        val assetType = type ?: return
        val factory = when {
            data.show != null || data.series != null -> epgRecommendationsFactory
            data.vod != null -> vodRecommendationsFactory
            else -> return
        }

        val tab = getTab(Type.RELATED)
        // Clearing before queuing keeps rows from an earlier load out of the new result.
        clearRows(tab)

        executor.add(
            factory.createOthersLikedRow("detail_recommended_others_watched", assetType, id) {
                // Indices 0 and 1 put "others liked" ahead of "similar" whichever response arrives
                // first. If similar arrives first it is clamped to 0, and others liked is then
                // inserted at 0 before it.
                addRow(tab, it, 0)
            }
        )
        executor.add(
            factory.createSimilarRow("detail_recommended_more_like_this", assetType, id) {
                addRow(tab, it, 1)
            }
        )

    }

    /**
     * Returns a series id and SERIES for series content, the program id and PROGRAM for a show
     * without a series, and a VOD id otherwise. Example: a vod with no seriesId and type "Series"
     * (case-insensitive) yields (vod.id, SERIES).
     */
    private fun getRelatedIdAndAssetType(data: DetailRow): Pair<String?, AssetType?> {

        var id: String?
        var assetType: AssetType?

        when {
            data.show != null || data.series != null -> {

                val series = (data.series?.series ?: data.show?.series)

                if (series != null) {
                    id = series.id
                    assetType = AssetType.SERIES
                } else {
                    id = data.show?.program?.id
                    assetType = AssetType.PROGRAM
                }

            }
            data.vod != null -> {

                val seriesId = data.vod?.seriesId
                if (seriesId != null || data.vod?.type.equals(AssetType.SERIES.value, true)) {
                    id = seriesId ?: data.vod?.id
                    assetType = AssetType.SERIES
                } else {
                    id = data.vod?.id
                    assetType = AssetType.VOD
                }

            }
            else -> {
                id = null
                assetType = null
            }
        }

        return Pair(id, assetType)
    }

    private fun addRow(tab: DetailTab, row: CmsRow?, index: Int? = null) {
        if (row == null) return
        synchronized(tab.rows) {
            // A null index appends. An index past the end is clamped: with 0 rows and index 1,
            // min(1, 0) gives 0.
            tab.rows.add(Math.min(index ?: tab.rows.size, tab.rows.size), row)
        }
    }

    private fun setRows(tab: DetailTab, rows: List<CmsRow>) {
        synchronized(tab.rows) {
            tab.rows.clear()
            tab.rows.addAll(rows)
        }
    }

    private fun clearRows(tab: DetailTab) {
        synchronized(tab.rows) {
            tab.rows.clear()
        }
    }

}
