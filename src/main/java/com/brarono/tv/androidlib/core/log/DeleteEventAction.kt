/*
 * Removes a single stored log event JSON record from the database via the log DAO.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.log.LogEventJson

class DeleteEventAction(
    private val event: LogEventJson,
) {
    suspend fun execute() {
        DatabaseManager.database.logDao().delete(event)
    }
}
