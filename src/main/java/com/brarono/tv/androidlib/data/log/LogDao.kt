/*
 * Declares Room queries for log events, for failed batches of events and for analytics settings.
 * Each log query returns only the rows for one Environment, and the analytics queries filter by
 * the anonymousType flag.
 */
package com.brarono.tv.androidlib.data.log

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.librarysettings.Environment

@Dao
interface LogDao {

    /**
     * Rows come back in ascending date order, with SQL's default ascending sort.
     */
    @Query("SELECT * FROM LogEventJson WHERE environment = :environment ORDER BY date")
    suspend fun getCurrentEvents(environment: Environment): List<LogEventJson>

    @Query("SELECT * FROM LogEventBatch WHERE environment = :environment ORDER BY date")
    suspend fun getFailedEvents(environment: Environment): List<LogEventBatch>

    @Insert
    suspend fun addEvent(event: LogEventJson)

    @Insert
    suspend fun addFailedBatch(batch: LogEventBatch)

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    suspend fun delete(batch: LogEventBatch)

    @Delete
    suspend fun delete(event: LogEventJson)


    //Analytics data methods

    @Query("SELECT * FROM AnalyticsElement WHERE anonymousType = :anonymous")
    suspend fun getAnalyticsSettings(anonymous: Boolean = false): List<AnalyticsElement>

    /**
     * Inserts the whole list in one call.
     */
    @Insert
    suspend fun addAnalyticsSetting(element: List<AnalyticsElement>)

    /**
     * With the default false, this removes only the non-anonymous rows.
     */
    @Query("DELETE FROM AnalyticsElement WHERE anonymousType = :anonymous")
    suspend fun deleteAnalyticsSettings(anonymous: Boolean = false)
}
