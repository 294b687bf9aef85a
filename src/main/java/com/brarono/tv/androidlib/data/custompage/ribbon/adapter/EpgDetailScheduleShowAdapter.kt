/*
 * Builds a schedule show from a recording, preferring program and series data from the optional
 * EPG detail and falling back to the recording's own fields where the detail has none.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.recording.Recording

class EpgDetailScheduleShowAdapter {

    fun adapt(epgDetail: EpgDetail?, recording: Recording?): ScheduleTVShow? {
        // The recording is mandatory because planned times, schedule id, season and channel come
        // only from it.
        if (recording == null) return null
        val tvShow = ScheduleTVShow()
        val program = epgDetail?.detail?.program
        val schedule = epgDetail?.detail?.schedule

        tvShow.title = program?.title ?: recording.title
        tvShow.id = program?.id ?: recording.program
        tvShow.startTime = recording.plannedStart
        tvShow.endTime = recording.plannedEnd
        tvShow.posterImage = program?.posterImage
        tvShow.scheduleId = recording.schedule
        tvShow.series = epgDetail?.detail?.series?.id ?: recording.series
        tvShow.seasonNumber = recording.seasonOrdinal
        tvShow.season = recording.season
        tvShow.channel = recording.channel
        // With no program, the episode becomes 0 instead of null.
        tvShow.episode = program?.episode ?: 0
        tvShow.adult = program?.adult ?: recording.adult
        tvShow.accessibilityOptions = schedule?.accessibilityOptions ?: listOf()

        return tvShow
    }
}
