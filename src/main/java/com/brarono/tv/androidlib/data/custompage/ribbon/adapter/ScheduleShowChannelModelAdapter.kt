/*
 * Wraps a schedule show's schedule in a one-entry ribbon channel, yielding null when the channel
 * id is missing or the schedule adapter rejects the show.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonChannel
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow

class ScheduleShowChannelModelAdapter {

    private val scheduleAdapter =
            ShowScheduleModelAdapter()

    fun adapt(scheduleShow: ScheduleTVShow): RibbonChannel? {
        val channelId = scheduleShow.channelId ?: return null
        val schedule = scheduleAdapter.adapt(scheduleShow) ?: return null
        return RibbonChannel(channelId, listOf(schedule))
    }
}
