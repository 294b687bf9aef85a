/*
 * Loads a series by id and turns it into a ribbon asset. The detail is built directly from the
 * series fields. The channels group the series' shows by channel, and the resources hold one
 * detail per show that can be adapted. Failures of the series request go to mErrorListener. A null
 * success ends without any callback. Both adapters are created once per request and reused for
 * every show.
 */
package com.brarono.tv.androidlib.business.custompage.resolvement

import com.brarono.tv.androidlib.core.epg.SeriesRequest
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowDetailModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ShowScheduleModelAdapter
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.page.ActionMethod

class SeriesResolvementRequest(
        private val id: String,
        private val method: ActionMethod,
        private val style: RibbonCardStyle
) : AssetResolvementRequest() {

    private val showAdapter = ScheduleShowDetailModelAdapter()
    private val showScheduleAdapter = ShowScheduleModelAdapter()

    override fun get() {
        SeriesRequest()
                .id(id)
                .onSuccess {
                    if (it == null) {
                        return@onSuccess
                    }
                    process(it)
                }
                .onFailure(mErrorListener)
                .execute()
    }

    private fun process(series: SeriesDetail) {
        val detail = RibbonDetail(AssetType.SERIES, id).apply {
            image = series.posterImage
            title = series.title
            adult = series.adult
            // Prefers the longest synopsis that is present, and stays null when all three are
            // null.
            synopsis = series.longSynopsis ?: series.mediumSynopsis ?: series.shortSynopsis
            // The wallpaper is preferred for the large image, with the poster as the fallback.
            detailImage = series.wallpaperImage ?: series.posterImage
            image = series.posterImage
        }
        val asset = RibbonAsset(detail, method, style).apply {
            // A null show list gives empty channels and resources.
            channels = generateChannels(series.shows ?: emptyList())
            resources = generateResources(series.shows ?: emptyList())
        }
        mListener?.onSuccess(asset)
    }

    private fun generateChannels(
            schedules: List<ScheduleTVShow>
    ): List<RibbonChannel> {
        // Channels keep first-appearance order. Shows on A, B, A give A with two schedules and B
        // with one.
        val channels = schedules.groupBy { it.channel }
                .mapNotNull { generateSchedules(it.key, it.value) }
        return channels
    }

    private fun generateSchedules(
            channelId: String?,
            schedules: List<ScheduleTVShow>
    ): RibbonChannel? {
        // Shows with a null channel are dropped as a whole group.
        val id = channelId ?: return null
        val items = schedules.mapNotNull {
            generateSchedule(it)
        }
        return RibbonChannel(id, items)
    }

    private fun generateResources(programs: List<ScheduleTVShow>): List<RibbonDetail> {
        // Shows the adapter returns null for are skipped, so this list can be shorter than the
        // shows.
        return programs.mapNotNull { generateResource(it) }
    }

    private fun generateSchedule(schedule: ScheduleTVShow): RibbonSchedule? {
        return showScheduleAdapter.adapt(schedule)
    }

    private fun generateResource(program: ScheduleTVShow): RibbonDetail? {
        return showAdapter.adapt(program)
    }

}
