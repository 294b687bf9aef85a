package com.brarono.tv.androidlib.workers.epg.store.room.entities

import java.util.UUID

data class ChannelSchedule(
    var id: String = UUID.randomUUID().toString(),

    var channelId: String,

    var from: Long,

    var until: Long
) {
    /**
     * Declared in the body, not the constructor, so these lists are left out of equals, hashCode,
     * copy and toString.
     */
    var schedules: List<Schedule> = emptyList()
    var programs: List<Program> = emptyList()
    var seasons: List<Season> = emptyList()
    var series: List<Series> = emptyList()

    /**
     * Keeps each schedule's channelScheduleId in step with the new id.
     */
    fun set(id: String) {
        this.id = id

        schedules.forEach {
            it.channelScheduleId = id
        }
    }
}
