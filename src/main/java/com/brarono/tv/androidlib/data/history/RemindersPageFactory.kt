package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowAssetModelAdapter
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.recording.RecordingList
import java.util.Collections

/**
 * Class that adapts [List<ScheduleTVShow>] object, sorted in natural chronological order,
 * and also a [RecordingList] object and processes their content, across multiple
 * blocks of a UI structure.
 */
class RemindersPageFactory {

    private val scheduleShowAssetAdapter = ScheduleShowAssetModelAdapter()

    /**
     * Factory method to create a full [RemindersPage] class
     */
    fun create(
        shows: List<ScheduleTVShow>,
        allChannelRights: List<ChannelRightHolder>?,
        recordings: RecordingList?
    ): RemindersPage? {

        // A missing rights list or recording list yields no page at all, never a partial one.
        if (allChannelRights == null) {
            return null
        }

        if (recordings == null) {
            return null
        }

        // Sorts the caller's list in place, so it must be mutable at runtime. Shows are ordered by
        // start time, then by end time, both ascending, and a null time sorts after any set time.
        // Example: (10:00–11:00), (10:00–null) and (null start) stay in that order.
        Collections.sort(shows) { show1, show2 ->
            val show1StartTime = show1.startTime?.time
            val show1EndTime = show1.endTime?.time
            val show2StartTime = show2.startTime?.time
            val show2EndTime = show2.endTime?.time
            if (show1StartTime == show2StartTime) {
                // Equal end times, including both null, make the two shows equal, so the branches
                // below never see equal values.
                if (show1EndTime == show2EndTime) {
                    0
                } else {
                    if (show1EndTime == null) {
                        1
                    } else {
                        if (show2EndTime == null) {
                            -1
                        } else {
                            if (show1EndTime < show2EndTime) {
                                -1
                            } else 1
                        }
                    }
                }
            } else {
                if (show1StartTime == null) {
                    1
                } else {
                    if (show2StartTime == null) {
                        -1
                    } else {
                        if (show1StartTime < show2StartTime) {
                            -1
                        } else 1
                    }
                }
            }
        }

        return RemindersPage().apply {
            this.properties = listOf(
                PageProperty.FOCUS_FUTURE
            )
            this.rows = createRows(shows)
            // Both arguments are non-null at this point because of the checks above.
            this.data = convert(recordings, allChannelRights)
        }
    }

    /**
     * Factory method to process a list of [ScheduleTVShow] instances, that will represent a
     * collection of rows describing a dynamic, actionable smooth ribbon structure.
     */
    private fun createRows(
        shows: List<ScheduleTVShow>
    ): List<CmsRow> {
        val rows: MutableList<CmsRow> = mutableListOf()
        val grid = CmsRowGrid().apply {
            focus = CmsFocus.FUTURE
            properties = GlobalSettingsManager.propertiesRemindersRibbon
        }
        grid.initialData = convert(shows)
        val items = grid.initialData?.items
        // The grid row is added only when at least one show was adapted, so a page without
        // reminders has no rows.
        if (items != null && items.isNotEmpty()) {
            rows.add(grid)
        }
        return rows
    }

    /**
     * Internal factory method to process a list of [ScheduleTVShow] instances and append
     * them as [RibbonAsset] content inside a new [RibbonData] instance
     */
    private fun convert(shows: List<ScheduleTVShow>): RibbonData = RibbonData().apply {
        ribbonCardStyle = style
        // Shows for which the adapter returns null are dropped, so items can be shorter than
        // shows.
        items = shows.map {
            scheduleShowAssetAdapter.adapt(it, method, style)
        }.filterNotNull()
        // Every show is supplied at once, so there is no further page to load.
        nextPageAvailable = false
    }

    /**
     * Internal factory method to process the recording request and return content
     * as a [CustomPage.Data] instance
     */
    private fun convert(recordingList: RecordingList?, allChannelRights: List<ChannelRightHolder>?) =
        CustomPage.Data().apply {
        recordingList?.let {
            this.recordings = it
        }
        channelRights = allChannelRights ?: emptyList()
    }

    companion object {
        private val style = RibbonCardStyle.LANDSCAPE
        private val method = ActionMethod.DETAIL
    }
}
