/*
 * Builds a RecordingsPage from a RecordingList, in one of two modes chosen by whether a folder is
 * given. Without a folder, it makes a free-space row and one grid of all recordings, and adds STB
 * and adult filters. With a folder, it groups the series recordings on that folder's channel into
 * one grid per season, and adds actions. Each recording with an identifier becomes a landscape
 * RibbonAsset whose action depends on the page type, the series context and the group count. The
 * page also keeps the raw list and the channel rights as its data, and a null list yields no page
 * at all.
 */
package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.business.custompage.resolvement.RecordingScheduleResolvementRequest
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.util.log.Log

class RecordingsPageFactory {

    private val TAG = "RecordingsPageFactory"

    fun create(
        recordingList: RecordingList?,
        allChannelRights: List<ChannelRightHolder>?,
        pageType: PageType?,
        folder: RecordingsFolder?
    ): RecordingsPage? {
        return if (recordingList != null) createPage(recordingList, allChannelRights, pageType, folder) else null
    }

    private fun createPage(
        recordingList: RecordingList,
        allChannelRights: List<ChannelRightHolder>?,
        pageType: PageType?,
        folder: RecordingsFolder?
    ): RecordingsPage {
        val page = RecordingsPage()
        // A null folder means the top-level recordings view, and a folder means the season
        // breakdown of one series on the folder's channel.
        page.rows = if (folder == null) createAllRecordingsRows(recordingList, pageType)
        else createSeriesRecordingsRows(recordingList, pageType, folder.channel)
        page.data = convert(recordingList, allChannelRights)
        if (folder == null) {
            page.filters = createFilters(pageType)
        } else {
            page.actions = createActions(pageType)
        }
        page.recordings = recordingList
        return page
    }

    private fun createAllRecordingsRows(recordingList: RecordingList, pageType: PageType?): List<CmsRow> {
        return listOfNotNull(
            createFreeSpaceRow(recordingList.freeSpace),
            createAllRecordingsGrid(recordingList, pageType)
        )
    }

    /**
     * Keeps only recordings that have a series id and whose channel is null or equals the given
     * channel, so a null channel matches only recordings without a channel.
     */
    private fun createSeriesRecordingsRows(recordingList: RecordingList, pageType: PageType?, channel: String?): List<CmsRow> {
        val seriesRecordings = recordingList.recordings
            ?.filter { recording ->
                val isEmptyOrSameChannel = (recording.channel == null || recording.channel == channel)
                isEmptyOrSameChannel && (recording.series != null)
            }
            ?: emptyList()
        // distinctBy keeps the first recording seen for each season id, and a null season id also
        // counts as one season, so that recording's title and ordinal describe the season before
        // sorting by ordinal.
        val seasons = seriesRecordings
            .distinctBy { recording -> recording.season }
            .map { recording ->
                Season().apply {
                    id = recording.season
                    title = recording.title
                    season = recording.seasonOrdinal
                    series = recording.series
                }
            }
            .sortedBy { season -> season.season }
        // TIF recordings also match on season number, all recordings match on season id
        val seasonRecordingsMap = seasons.associate { season -> season.id to seriesRecordings.filter { recording -> (recording.isTIF && recording.seasonOrdinal == season.season) || true == recording.season?.equals(season.id, true)}}
        val rows = seasons.mapNotNull { season -> createSeasonRecordingsRow(season, seasonRecordingsMap[season.id], pageType)}
        // When no season produces a row, a single empty-state row with the generic no-recordings
        // message stands in, since pageType is passed as null.
        return rows.ifEmpty { listOf(createEmptyRecordingsRow(null)) }
    }

    private fun createSeasonRecordingsRow(season: Season, recordings: List<Recording>?, pageType: PageType?): CmsRow? {
        // Yields null for a missing or empty list, and also after conversion when every recording
        // was dropped for lacking an identifier.
        return if (recordings.isNullOrEmpty()) null else CmsRowGrid().apply {
            title = SeriesUtil.getDetailSeasonTitleOptional(season)
            focus = CmsFocus.ANY
            properties = GlobalSettingsManager.propertiesRecordingEpisodesRibbon
            initialData = convert(recordings, true, pageType)
            // This return exits createSeasonRecordingsRow itself, not just the apply block, so the
            // row is discarded when it has no items.
            return if (initialData?.items.isNullOrEmpty()) null else this
        }
    }

    private fun createAllRecordingsGrid(recordingList: RecordingList, pageType: PageType?): CmsRow {
        val data = convert(recordingList.recordings, false, pageType)
        // An empty result, including a null recordings list, is replaced by the empty-state row
        // whose message matches the page type.
        return if (data.items.isEmpty()) createEmptyRecordingsRow(pageType) else CmsRowGrid().apply {
            focus = CmsFocus.ANY
            properties = GlobalSettingsManager.propertiesRecordingsRibbon
            initialData = data
        }
    }

    /**
     * seriesPage marks cards shown inside a season grid, and nextPageAvailable is false because
     * the whole list is converted at once.
     */
    fun convert(recordings: List<Recording>?, seriesPage: Boolean, pageType: PageType?): RibbonData {
        return RibbonData().apply {
            ribbonCardStyle = style
            items = recordings?.mapNotNull { recording -> convert(recording, pageType, seriesPage)} ?: emptyList()
            nextPageAvailable = false
        }
    }

    private fun convert(recording: Recording, pageType: PageType?, seriesPage: Boolean): RibbonAsset? {
        // Recordings without an identifier return null and are dropped by the caller's mapNotNull.
        return recording.identifier?.let { identifier ->
            val detail = RibbonDetail(AssetType.RECORDING, identifier)
            detail.episode = recording.programOrdinal
            detail.season = recording.seasonOrdinal
            detail.title = recording.title
            detail.adult = recording.adult
            detail.seriesId = recording.series
            // Inside a season grid each card counts as one recording, while elsewhere the group
            // count tells how many recordings the card stands for.
            detail.recordingGroupCount = if (seriesPage) 1 else recording.groupCount
            // For example, groupCount 3 on the recorded page outside a season grid gives
            // JUMP_TO_RECORDINGS_FOLDER with an action extra, while the same card on the expire
            // page, or groupCount 1, gives DETAIL with no extra.
            val method = if (pageType != PageType.RECORDINGS_EXPIRE_PAGE && !seriesPage && recording.groupCount > 1)
                ActionMethod.JUMP_TO_RECORDINGS_FOLDER else ActionMethod.DETAIL
            detail.actionExtra = if (method == ActionMethod.JUMP_TO_RECORDINGS_FOLDER) ActionExtraProvider.provide(recording, null, pageType) else null
            RibbonAsset(detail, method, style)
                .apply {
                    set(RecordingScheduleResolvementRequest(recording, seriesPage, method, style, pageType))
                }
        }
    }

    private fun convert(recordingList: RecordingList, allChannelRights: List<ChannelRightHolder>?): CustomPage.Data {
        return CustomPage.Data().apply {
            this.recordings = recordingList
            // A null rights list is stored as an empty list.
            this.channelRights = allChannelRights ?: emptyList()
        }
    }

    private fun createFreeSpaceRow(freeSpace: FreeSpace?): CmsRow? {
        return if (freeSpace == null) null else CmsRowFreeSpace().apply { this.freeSpace = freeSpace }
    }

    private fun createActions(pageType: PageType?): List<ActionType> {
        val actions = ArrayList<ActionType>()
        // DELETE_ALL is offered only on the recorded and planned pages, and every other page type
        // gets no actions.
        if (pageType == PageType.RECORDINGS_RECORDED_PAGE || pageType == PageType.RECORDINGS_PLANNED_PAGE) {
            actions.add(ActionType.DELETE_ALL)
        }
        return actions
    }

    private fun createFilters(pageType: PageType?): List<CmsFilterType> {
        val filters = ArrayList<CmsFilterType>()
        if (shouldShowStbFilter(pageType)) {
            filters.add(CmsFilterType.STB)
        }
        // The adult filter depends only on the device setting, not on whether any adult recordings
        // exist.
        if (AdultManager.adultAllowedOnThisDevice) {
            filters.add(CmsFilterType.ADULT)
        }
        return filters
    }

    /**
     * Shows the STB filter only when more than one recording STB remains after optionally leaving
     * out the TIF recorder. A new ArrayList is used, so that removal changes only this count.
     */
    private fun shouldShowStbFilter(page: PageType?): Boolean {
        val allSTBs = STBManager.allRecordingSTBs ?: return false
        val recorderList = ArrayList(allSTBs)
        if (STBManager.hasTIFRecordingSTB() && STBManager.containsTIFRecordingSTB(recorderList)) {
            Log.d(TAG, "Checking if there are tif recordings for page:$page")
            val list = RecordingList()
            // Loads the TIF recordings into a fresh list to check whether the current page's
            // category has any.
            DvrDataManagerImpl.fillRecordingList(list)
            val isEmpty = when (page) {
                PageType.RECORDINGS_PLANNED_PAGE -> {
                    Log.d(TAG, "Checking PLANNED TIF recordings")
                    list.planned().isEmpty()
                }
                PageType.RECORDINGS_CONFLICT_PAGE -> {
                    Log.d(TAG, "Checking CONFLICT TIF recordings")
                    list.conflicts().isEmpty()
                }
                PageType.RECORDINGS_RECORDED_PAGE -> {
                    Log.d(TAG, "Checking RECORDED TIF recordings")
                    list.recorded().isEmpty()
                }
                PageType.RECORDINGS_EXPIRE_PAGE -> {
                    Log.d(TAG, "Checking EXPIRED TIF recordings")
                    list.expired().isEmpty()
                }
                else -> {
                    Log.d(TAG, "Unknown/unhandled pageType:$page")
                    // For unhandled page types the TIF recorder is kept in the count.
                    false
                }
            }
            // For example, two recorders where one is TIF with no planned recordings, on the
            // planned page, leave a single recorder, so no filter is shown.
            if (isEmpty) {
                Log.d(TAG, "Remove tiff recorder before:" + recorderList.size)
                STBManager.removeTIFRecordingSTB(recorderList)
                Log.d(TAG, "Remove tiff recorder after:" + recorderList.size)
            }
        }
        return recorderList.size > 1
    }

    private fun createEmptyRecordingsRow(pageType: PageType?): CmsRow {
        // A null or unlisted page type, as used by the season view, falls back to the generic
        // no-recordings message.
        val translationKey = when (pageType) {
            PageType.RECORDINGS_PLANNED_PAGE -> "mystuff_rec_no_planned_recordings"
            PageType.RECORDINGS_CONFLICT_PAGE -> "mystuff_rec_no_conflicts"
            PageType.RECORDINGS_EXPIRE_PAGE -> "mystuff_rec_no_expired"
            else -> "mystuff_rec_no_recordings"
        }
        return CmsRowRibbon().apply { message = TranslationManager.getTranslation(translationKey) }
    }

    companion object {
        /**
         * One shared card style, used for the ribbon data, every asset and every resolvement
         * request.
         */
        private val style = RibbonCardStyle.LANDSCAPE
    }
}
