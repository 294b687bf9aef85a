package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * One block of a channel's schedule; channelId, from and until identify it (unique), which the
 * upserts of ChannelScheduleDao rely on.
 */
@Entity(
    tableName = "channelSchedule",
    indices = [Index(value = ["channelId", "from", "until"], unique = true)]
)
data class ChannelSchedule(
    @PrimaryKey
    var id: String = UUID.randomUUID().toString(),

    var channelId: String,

    var from: Long,

    var until: Long
) {
    /**
     * Declared in the body, not the constructor, so these lists are left out of equals, hashCode,
     * copy and toString.
     */
    @Ignore
    var schedules: List<Schedule> = emptyList()
    @Ignore
    var programs: List<Program> = emptyList()
    @Ignore
    var seasons: List<Season> = emptyList()
    @Ignore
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
