/*
 * Serializes a log event to JSON and saves it as a LogEventJson row through the database log DAO.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.LogEventJson

private suspend fun LogManager.storeEvent(event: LogEvent) {
    // A null JSON result means nothing is stored.
    val jsonString = event.toJson() ?: return

    val storeEventRequest = LogEventJson(json = jsonString)
    DatabaseManager.database.logDao().addEvent(storeEventRequest)
}
