/*
 * Removes one log event batch from the database through the log DAO, suspending until done.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.log.LogEventBatch

class DeleteBatchAction(
    private val batch: LogEventBatch,
) {
    suspend fun execute() {
        DatabaseManager.database.logDao().delete(batch)
    }
}
