package com.brarono.tv.androidlib.workers.epg.store.room.entities

import java.util.Date

/**
 * channelScheduleId is overwritten by ChannelSchedule.set; program is a String, not a Program
 * object.
 */
data class Schedule(
    var id: String,

    var channelScheduleId: String,

    var publishedStart: Date,

    var publishedEnd: Date,

    var program: String,

    var blackouts: List<String> = emptyList()
)
