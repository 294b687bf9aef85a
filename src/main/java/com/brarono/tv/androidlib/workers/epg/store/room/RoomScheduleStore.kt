/*
 * Stores EPG schedule results in a Room database and reads them back. A save turns each
 * ScheduleResult into a channel schedule with the adapter and upserts it. It then upserts the
 * series, seasons, programs and schedules of the stored result, in that order. Saves run as
 * launched GlobalScope coroutines and return at once, while reads and removeOld suspend the
 * caller. Every path gets its database from getDatabase, which keeps the opened instance in the
 * database field.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.workers.epg.ScheduleResult
import com.brarono.tv.androidlib.workers.epg.store.ScheduleStore
import com.brarono.tv.androidlib.workers.epg.store.room.adapters.ChannelScheduleAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.adapters.ScheduleResultAdapter
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RoomScheduleStore : ScheduleStore {

    private val adapter = ChannelScheduleAdapter()
    private val scheduleResultAdapter = ScheduleResultAdapter()
    private val scope = GlobalScope
    private val dispatcher = Dispatchers.IO

    private var database: PrefetcherDatabase? = null

    override fun save(schedule: ScheduleResult) {
        scope.launch(dispatcher) {
            val database = getDatabase()
            val channelSchedule = adapter.adapt(schedule)
            // A result whose adapted channel id is empty is dropped, and none of its rows are
            // written.
            if (channelSchedule.channelId.isEmpty()) return@launch
            // The child lists come from the value that upsert returns, not from the adapted input.
            val saved = database.channelScheduleDao().upsert(channelSchedule)
            saveSeries(saved.series, database)
            saveSeasons(saved.seasons, database)
            savePrograms(saved.programs, database)
            saveSchedules(saved.schedules, database)
        }
    }

    override fun save(schedules: List<ScheduleResult>) {
        scope.launch {
            val database = getDatabase()
            val channelSchedules = schedules
                .map { adapter.adapt(it) }
                .filter { it.channelId.isNotEmpty() }
            val saved = database.channelScheduleDao().upsertAll(channelSchedules)
            // The same series, season or program can appear under several channels, so each id is
            // written once. Schedules are keyed by id plus channelScheduleId, so one schedule id
            // under two channel schedules keeps both rows.
            saveSeries(saved.flatMap { it.series }.distinctBy { it.id }, database)
            saveSeasons(saved.flatMap { it.seasons }.distinctBy { it.id }, database)
            savePrograms(saved.flatMap { it.programs }.distinctBy { it.id }, database)
            saveSchedules(saved.flatMap { it.schedules }.distinctBy { "${it.id}${it.channelScheduleId}" }, database)
        }
    }

    override suspend fun get(channelId: String, from: Long, until: Long): ScheduleResult? {
        val database = getDatabase()
        val channelSchedule = database.channelScheduleDao().get(channelId, from, until) ?: return null
        // The rows are grouped and looked up by this channel schedule's id, so only its own rows
        // are kept. If there are none, orEmpty gives an empty list, and a result is still
        // returned.
        val schedules = database.scheduleDao()
            .getAll(channelSchedule.id)
            .groupBy { it.schedule.channelScheduleId }[channelSchedule.id]
            .orEmpty()
        return scheduleResultAdapter.adapt(channelSchedule to schedules)
    }

    override suspend fun getAll(): List<ScheduleResult> {
        val database = getDatabase()
        val channelSchedules = database.channelScheduleDao().getAll()
        // The keys of associateBy give each id once, in first-seen order.
        val ids = channelSchedules.associateBy { it.id }.keys.toList()
        val schedules = database.scheduleDao().getAll(ids)
        val schedulesMap = schedules.groupBy { it.schedule.channelScheduleId }
        // Unlike get, a channel schedule with no schedule rows is left out of the list instead of
        // being returned empty.
        return channelSchedules
            .mapNotNull { channelSchedule ->
                schedulesMap[channelSchedule.id]?.let {
                    scheduleResultAdapter.adapt(channelSchedule to it)
                }
            }
    }

    override suspend fun removeOld(time: Long) {
        val database = getDatabase()
        // Channel schedules are deleted first, so the deleteUnused calls that follow run after
        // those rows are gone.
        database.channelScheduleDao().deleteOlderThan(time)
        database.programDao().deleteUnused()
        database.seasonDao().deleteUnused()
        database.seriesDao().deleteUnused()
    }

    private suspend fun saveSchedules(schedules: List<Schedule>, database: PrefetcherDatabase) {
        // Rows with an empty id or channelScheduleId are filtered out. The remaining list, which
        // may be empty, goes to upsertAll.
        schedules
            .filter { it.id.isNotEmpty() && it.channelScheduleId.isNotEmpty() }
            .also { database.scheduleDao().upsertAll(it) }
    }

    private suspend fun savePrograms(programs: List<Program>, database: PrefetcherDatabase) {
        programs
            .filter { it.id.isNotEmpty() }
            .also { database.programDao().upsertAll(it) }
    }

    private suspend fun saveSeasons(seasons: List<Season>, database: PrefetcherDatabase) {
        seasons
            .filter { it.id.isNotEmpty() }
            .also { database.seasonDao().upsertAll(it) }
    }

    private suspend fun saveSeries(series: List<Series>, database: PrefetcherDatabase) {
        series
            .filter { it.id.isNotEmpty() }
            .also { database.seriesDao().upsertAll(it) }
    }

    // Opens the database on the IO dispatcher on first use and caches it.
    private suspend fun getDatabase(): PrefetcherDatabase {
        // Once cached, the database is returned without launching a load.
        database?.let { return it }
        val deferred = CompletableDeferred<PrefetcherDatabase>()
        // This coroutine suspends on await until loadDatabase completes the deferred. Without a
        // context, that is whenever the Provider calls back.
        scope.launch(dispatcher) { loadDatabase(deferred) }
        // The loaded instance is stored so that later calls take the fast path.
        return deferred.await().also { database = it }
    }

    // Builds the shared database with the application context; without one yet, waits in the
    // Provider queue until it is created.
    private fun loadDatabase(deferred: CompletableDeferred<PrefetcherDatabase>) {
        val context = ApplicationContextProvider.context
        if (context != null) {
            deferred.complete(PrefetcherDatabase.Provider.provide(context))
        } else {
            PrefetcherDatabase.Provider.provide { deferred.complete(it) }
        }
    }

}
