/*
 * Rebuilds a schedule show from a ribbon schedule and the id of its channel, copying published
 * times, live flag, ids, blackouts and accessibility options.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow

class ScheduleShowModelAdapter {

    fun adapt(schedule: RibbonSchedule, channelId: String) = ScheduleTVShow().apply {
        startTime = schedule.published.start
        endTime = schedule.published.end
        channel = channelId
        id = schedule.programId
        scheduleId = schedule.id
        blackouts = schedule.blackouts
        isLive = schedule.published.isLive
        accessibilityOptions = schedule.accessibilityOptions
    }
}
