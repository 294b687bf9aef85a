/*
 * Pairs a list of EPG channels with consecutive days to fetch schedules for, starting from the
 * current moment and stepping one calendar day at a time.
 */
package com.brarono.tv.androidlib.workers.epg

import com.brarono.tv.androidlib.data.epg.TVChannel
import java.util.Calendar
import java.util.Date

data class ChannelBlock(val channels: List<TVChannel>, val dates: List<Date>) {

    companion object {

        fun create(channels: List<TVChannel>, futureDays: Int): ChannelBlock {
            // A day count below one gives no dates; futureDays = 3 gives now, now plus one day and
            // now plus two days, each keeping the current time of day.
            if (futureDays < 1) return ChannelBlock(channels, emptyList())

            val calendar = Calendar.getInstance()
            // Start with today
            var previousDay = calendar.time
            val dates = mutableListOf<Date>()
            for (i in 1..futureDays) {
                dates.add(previousDay)
                // Move to the next day to prefetch
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                previousDay = calendar.time
            }
            return ChannelBlock(channels, dates)
        }
    }
}
