package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.util.Date

/**
 * Requested schedule detail data which is requested when user clicks on a ribbon card.
 * It holds all data necessary for building a multi-row composed ribbon.
 */
data class CmsScheduleDetail(

    /** Channel with program. */
    val channel: TVChannel,

    /** Airing start time. */
    val startTime: Date,

    /** Airing end time. */
    val endTime: Date,

    /** Program ID. */
    val programId: String,

    /** Schedule elements are container, ordered, so rows just render those. */
    val schedule: RibbonSchedule,

    ) {

    /**
     * Recomputed on every read from the two dates. For example, 20:00 to 21:30 gives 5_400_000.
     * The result is negative if endTime precedes startTime.
     */
    val durationMillis get() = endTime.time - startTime.time

}
