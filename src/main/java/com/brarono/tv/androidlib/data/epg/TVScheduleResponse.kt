/*
 * Holds the programs, broadcasts, seasons and series of a schedule response, and finds the program
 * airing now.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TVScheduleResponse {

    var from: Long? = null
    var programs: MutableList<ScheduleTVShow>? = null
    var schedules: MutableList<com.brarono.tv.androidlib.data.epg.TVShowBroadcast>? = null
    var seasons: MutableList<Season>? = null
    var series: List<Series>? = null
    var until: Long? = null


    fun liveShow(): ScheduleTVShow? {

        // A throwaway TVSchedule wraps the same list, not a copy, so its first-match inclusive
        // rule applies; null programs yields null.
        val schedule = TVSchedule()
        schedule.shows = programs
        return schedule.getLiveShow()
    }

}
