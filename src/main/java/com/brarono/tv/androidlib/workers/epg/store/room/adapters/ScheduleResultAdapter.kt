/*
 * Rebuilds a ScheduleResult from a stored ChannelSchedule and the DAO rows joined to it. Each row
 * holds one schedule and its program, with an optional season and series. The adapter gathers
 * these into per-type lists and passes them to ChannelScheduleAdapter.reverse.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.OneWayAdapter
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.room.dao.ScheduleDao
import com.brarono.tv.androidlib.workers.epg.store.room.entities.ChannelSchedule

internal class ScheduleResultAdapter : OneWayAdapter<Pair<ChannelSchedule, List<ScheduleDao.Result>>, ScheduleResult> {

    private val adapter = ChannelScheduleAdapter()

    override fun adapt(input: Pair<ChannelSchedule, List<ScheduleDao.Result>>): ScheduleResult {
        val (channelSchedule, response) = input
        val schedules = response.map { it.schedule }
        // Broadcasts can share a program, so programs are deduplicated by id, keeping the first.
        // Rows for P1, P1 and P2 give three schedules but two programs. Seasons and series come
        // only from rows whose program has a season.
        val programs = response.map { it.program.program }.distinctBy { it.id }
        val seasons = response.mapNotNull { it.program.season?.season }.distinctBy { it.id }
        val series = response.mapNotNull { it.program.season?.series }.distinctBy { it.id }

        // A new entity is built instead of filling the given one, so the caller's ChannelSchedule
        // keeps its own lists.
        val compressedChannelSchedule = ChannelSchedule(
            id = channelSchedule.id,
            channelId = channelSchedule.channelId,
            from = channelSchedule.from,
            until = channelSchedule.until
        ).also {
            it.schedules = schedules
            it.programs = programs
            it.seasons = seasons
            it.series = series
        }

        return adapter.reverse(compressedChannelSchedule)
    }
}
