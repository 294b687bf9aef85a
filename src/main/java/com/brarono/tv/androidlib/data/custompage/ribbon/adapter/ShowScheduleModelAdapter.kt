/*
 * Builds a ribbon schedule from a schedule show; it needs the schedule id, program id, start and
 * end time, and any missing one yields null.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow

class ShowScheduleModelAdapter {

    fun adapt(show: ScheduleTVShow): RibbonSchedule? {
        val scheduleId = show.scheduleId ?: return null
        val programId = show.programId ?: return null
        val start = show.startTime ?: return null
        val end = show.endTime ?: return null
        // Blackouts default to an empty list, while accessibility options pass through unchanged.
        val blackouts = show.blackouts ?: emptyList()

        return RibbonSchedule(
                scheduleId,
                programId,
                ScheduleTime(start, end),
                blackouts,
                show.accessibilityOptions
        )
    }
}
