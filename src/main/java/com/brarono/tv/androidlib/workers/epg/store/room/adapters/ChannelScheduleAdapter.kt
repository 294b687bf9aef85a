/*
 * Converts between a fetched ScheduleResult for one channel and the ChannelSchedule entity, which
 * carries schedules, programs, seasons and series as child lists. adapt splits the response into
 * Room entities through the per-type adapters. reverse rebuilds a TVScheduleResponse from those
 * lists. Schedules need the separate ScheduleAdapter.Reverse because ScheduleAdapter converts only
 * one way.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule

class ChannelScheduleAdapter :
    TwoWayAdapter<ScheduleResult, ChannelSchedule> {

    private val scheduleAdapter = ScheduleAdapter()
    private val reverseScheduleAdapter = ScheduleAdapter.Reverse()
    private val programAdapter = ProgramAdapter()
    private val seasonAdapter = SeasonAdapter()
    private val seriesAdapter = SeriesAdapter()

    override fun adapt(input: ScheduleResult): ChannelSchedule {
        val response = input.response
        // The parent is built before its children so that its id can be paired with each
        // broadcast. That id becomes every Schedule's channelScheduleId.
        val channelSchedule = ChannelSchedule(
            channelId = input.channelId,
            from = input.from,
            until = input.until
        )

        // A null list in the response becomes an empty list, so none of the entity's child lists
        // is null.
        val schedules = response.schedules?.map {
            scheduleAdapter.adapt(channelSchedule.id to it)
        }.orEmpty()

        val programs = response.programs?.map {
            programAdapter.adapt(it)
        }.orEmpty()

        val seasons = response.seasons?.map {
            seasonAdapter.adapt(it)
        }.orEmpty()

        val series = response.series?.map {
            seriesAdapter.adapt(it)
        }.orEmpty()

        channelSchedule.apply {
            this.schedules = schedules
            this.programs = programs
            this.seasons = seasons
            this.series = series
        }

        return channelSchedule
    }

    override fun reverse(input: ChannelSchedule): ScheduleResult {
        // from and until are copied both onto the rebuilt response and onto the returned
        // ScheduleResult. Each list is copied into a new mutable list.
        val scheduleResponse = TVScheduleResponse().apply {
            from = input.from
            until = input.until
            schedules = input.schedules.map {
                reverseScheduleAdapter.adapt(it)
            }.toMutableList()

            programs = input.programs.map {
                programAdapter.reverse(it)
            }.toMutableList()

            seasons = input.seasons.map {
                seasonAdapter.reverse(it)
            }.toMutableList()

            this.series = input.series.map {
                seriesAdapter.reverse(it)
            }.toMutableList()
        }
        return ScheduleResult(
            channelId = input.channelId,
            response = scheduleResponse,
            from = input.from,
            until = input.until
        )
    }

}
