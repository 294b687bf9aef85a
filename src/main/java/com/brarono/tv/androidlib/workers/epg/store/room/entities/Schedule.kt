package com.brarono.tv.androidlib.workers.epg.store.room.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.util.Date

/**
 * channelScheduleId is overwritten by ChannelSchedule.set; program is a String, not a Program
 * object.
 * The same schedule id may be stored once per channel schedule; deleting a channel schedule deletes
 * its schedules.
 */
@Entity(
    tableName = "schedule",
    primaryKeys = ["id", "channelScheduleId"],
    foreignKeys = [ForeignKey(
        entity = ChannelSchedule::class,
        parentColumns = ["id"],
        childColumns = ["channelScheduleId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("channelScheduleId")]
)
data class Schedule(
    var id: String,

    var channelScheduleId: String,

    var publishedStart: Date,

    var publishedEnd: Date,

    var program: String,

    var blackouts: List<String> = emptyList()
) {
    companion object {
        const val COLUMN_PROGRAM_ID = "program"
    }
}
