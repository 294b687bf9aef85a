package com.brarono.tv.androidlib.data.log

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.librarysettings.Environment

/**
 * Storage for log events, failed batches and analytics settings. Events are read per Environment.
 */
interface LogDao {

    suspend fun getCurrentEvents(environment: Environment): List<LogEventJson>

    /**
     * Failed batches are kept apart from single events and are removed through delete(batch).
     */
    suspend fun getFailedEvents(environment: Environment): List<LogEventBatch>

    suspend fun addEvent(event: LogEventJson)

    suspend fun addFailedBatch(batch: LogEventBatch)

    suspend fun delete(batch: LogEventBatch)

    suspend fun delete(event: LogEventJson)


    //Analytics data methods

    suspend fun getAnalyticsSettings(anonymous: Boolean = false): List<AnalyticsElement>

    suspend fun addAnalyticsSetting(element: List<AnalyticsElement>)

    suspend fun deleteAnalyticsSettings(anonymous: Boolean = false)
}
