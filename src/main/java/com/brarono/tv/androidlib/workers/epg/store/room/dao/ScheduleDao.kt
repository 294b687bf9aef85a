/*
 * Room data access for schedule rows, including each schedule loaded with its program, that
 * program's season and the season's series as one nested result. Writes go through the shared
 * helpers in DaoUpsertable: an ignoring insert, then an update of each row whose insert returned
 * -1.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Embedded
import androidx.room.Query
import androidx.room.Relation
import androidx.room.Transaction
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Schedule
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Season
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Series

@Dao
internal interface ScheduleDao : DaoUpsertable<Schedule> {

    /**
     * Strong-type result list having all data defined
     */
    @Transaction
    @Suppress("UNUSED")
    @Query("SELECT * from schedule WHERE channelScheduleId IN (:channelScheduleIds)")
    suspend fun getAll(channelScheduleIds: List<String>): List<ScheduleDao.Result>

    /**
     * Strong-type result list having all data defined
     */
    @Transaction
    @Query("SELECT * from schedule WHERE channelScheduleId = :channelScheduleId")
    suspend fun getAll(channelScheduleId: String): List<ScheduleDao.Result>
    
    /**
     * Runs the insert and any follow-up update inside one database transaction.
     */
    @Transaction
    override suspend fun upsert(row: Schedule) {
        DaoUpsertable.upsert(row, this)
    }
    
    /**
     * Rows whose ignored insert returned -1 are gathered by index and passed to updateAll in a
     * single call.
     */
    @Transaction
    override suspend fun upsertAll(rows: List<Schedule>) {
        DaoUpsertable.upsertAll(rows, this)
    }

    @Delete
    suspend fun delete(schedule: Schedule)

    @Query("DELETE from schedule")
    suspend fun deleteAll()

    /**
     * Used by both getAll queries: Room matches the schedule's program id column against Program's
     * id column, and program is declared non-null.
     */
    data class Result(
        @Embedded var schedule: Schedule,
        @Relation(
            parentColumn = Schedule.COLUMN_PROGRAM_ID,
            entityColumn = Program.COLUMN_ID,
            entity = Program::class
        )
        var program: ProgramResult
    )

    /**
     * season is null when the program's season id matches no Season row.
     */
    data class ProgramResult(
        @Embedded var program: Program,
        @Relation(
            parentColumn = Program.COLUMN_SEASON_ID,
            entityColumn = Season.COLUMN_ID,
            entity = Season::class
        )
        var season: SeasonResult?
    )

    /**
     * This is the last level of the chain: series is null when no Series row matches the season's
     * series id.
     */
    data class SeasonResult(
        @Embedded var season: Season,
        @Relation(
            parentColumn = Season.COLUMN_SERIES_ID,
            entityColumn = Series.COLUMN_ID,
            entity = Series::class
        )
        var series: Series?
    )

}
