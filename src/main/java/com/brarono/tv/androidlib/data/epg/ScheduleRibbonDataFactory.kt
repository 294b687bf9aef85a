/*
 * Builds a landscape ribbon from a schedule response, holding either past programs for replay or
 * current and upcoming ones otherwise. Each program becomes an asset through the detail adapter,
 * and when a channel is given it is attached as the asset's single channel, carrying that show's
 * schedule entry from the schedule adapter.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ScheduleShowDetailModelAdapter
import com.brarono.tv.androidlib.data.custompage.ribbon.adapter.ShowScheduleModelAdapter
import com.brarono.tv.androidlib.data.page.ActionMethod
import java.util.Date

class ScheduleRibbonDataFactory(private val replay: Boolean) {

    companion object {
        val ribbonCardStyle = RibbonCardStyle.LANDSCAPE
        private val actionMethod = ActionMethod.DETAIL
    }

    private val scheduleShowDetailAdapter = ScheduleShowDetailModelAdapter()
    private val showScheduleModelAdapter = ShowScheduleModelAdapter()

    fun create(scheduleResponse: TVScheduleResponse?, channel: TVChannel?): RibbonData? {
        // A null response gives null rather than an empty ribbon.
        if (scheduleResponse == null) return null
        return scheduleResponse.convert(channel)
    }

    private fun TVScheduleResponse.convert(channel: TVChannel?): RibbonData {
        val ribbonData = RibbonData()

        ribbonData.ribbonCardStyle = ribbonCardStyle

        // The ribbon never offers a further page.
        ribbonData.nextPageAvailable = false

        // now is read once, so every program is compared with the same instant.
        val now = Date()

        // Replay keeps programs that ended at or before now, in reverse of the response's order;
        // otherwise it keeps programs ending after now. Programs without an end time are dropped
        // in both cases.
        @Suppress("RemoveExplicitTypeArguments")
        val items = (
                if (replay) programs?.filter { show ->
                    show.endTime?.let { endTime -> endTime.before(now) || endTime == now } == true
                }?.reversed()
                else programs?.filter { show ->
                    show.endTime?.after(now) == true
                })?.mapNotNull { show ->
            show.convert(channel)
                   
        } ?: emptyList<RibbonAsset>()

        ribbonData.items = items

        return ribbonData
    }

    private fun ScheduleTVShow.convert(channel: TVChannel?): RibbonAsset? {

        // Programs the detail adapter can't adapt are left out of the ribbon.
        val detail = scheduleShowDetailAdapter.adapt(this) ?: return null
        val asset = RibbonAsset(detail, actionMethod, ribbonCardStyle)

        if (channel != null) {
            asset.channels = listOf(channel.convert(this))
        }

        return asset
    }

    private fun TVChannel.convert(scheduleTVShow: ScheduleTVShow): RibbonChannel {
        val action = showScheduleModelAdapter.adapt(scheduleTVShow)
        // A show the schedule adapter rejects still gives a channel, just with no schedules.
        val schedules: List<RibbonSchedule> = if (action == null) emptyList() else listOf(action)

        return RibbonChannel(id, schedules)
    }
}
