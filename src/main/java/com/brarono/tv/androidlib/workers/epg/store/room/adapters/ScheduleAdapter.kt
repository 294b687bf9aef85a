/*
 * Turns a channel-schedule id paired with one broadcast into a Schedule row. The nested Reverse
 * class turns a row back into a broadcast.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.OneWayAdapter
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import java.util.Date

class ScheduleAdapter :
    OneWayAdapter<Pair<String, TVShowBroadcast>, Schedule> {

    override fun adapt(input: Pair<String, TVShowBroadcast>): Schedule {
        // The pair's first value is stored as channelScheduleId, linking the row to its owning
        // ChannelSchedule.
        val (channelId, broadcast) = input
        // A missing start or end is replaced by the current time at conversion. A missing id or
        // program becomes an empty string.
        return Schedule(
            id = broadcast.id.orEmpty(),
            channelScheduleId = channelId,
            publishedStart = broadcast.startTime ?: Date(),
            publishedEnd = broadcast.endTime ?: Date(),
            program = broadcast.programId.orEmpty(),
            blackouts = broadcast.blackouts.orEmpty()
        )
    }

    class Reverse : OneWayAdapter<Schedule, TVShowBroadcast> {
        override fun adapt(input: Schedule): TVShowBroadcast {
            return TVShowBroadcast().apply {
                id = input.id
                // Start and end go back into a nested PublishedTime object rather than onto the
                // broadcast itself.
                published = TVShowBroadcast.PublishedTime().also {
                    it.start = input.publishedStart
                    it.end = input.publishedEnd
                }
                program = input.program
                blackouts = input.blackouts
            }
        }
    }

}
