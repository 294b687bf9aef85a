/*
 * Converts a TV show broadcast into a ribbon schedule, wrapping its published start and end into a
 * schedule time; a broadcast missing its id or either published time yields null.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast

object BroadcastScheduleModelAdapter {

    fun adapt(broadcast: TVShowBroadcast): RibbonSchedule? {
        val scheduleId = broadcast.id ?: return null
        val start = broadcast.published?.start ?: return null
        val end = broadcast.published?.end ?: return null
        // Missing blackouts become an empty list rather than null.
        val blackouts = broadcast.blackouts ?: emptyList()
        return RibbonSchedule(
                scheduleId,
                broadcast.program,
                ScheduleTime(start, end),
                blackouts,
                broadcast.accessibilityOptions
        )
    }
}
