/*
 * Holds one channel's schedule response together with the time window it covers.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.data.epg.TVScheduleResponse

data class ScheduleResult(
    val channelId: String,
    val from: Long,
    val until: Long,
    val response: TVScheduleResponse)
