package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.database.DatabaseManager
import com.brarono.tv.androidlib.data.log.LogEventBatch

/**
 * Stores a failed batch in the database and then removes the stored batches beyond the maximum number of failed analytics.
 *
 * @param body The batch that failed to be sent.
 */
private suspend fun LogManager.storeFailedBatch(body: String?) {
    // A null body stores nothing and skips the trimming below.
    if (body == null) {
        return
    }

    val storeBatchRequest = LogEventBatch(json = body)
    DatabaseManager.database.logDao().addFailedBatch(storeBatchRequest)

    // Removes the batches beyond the maximum number of failed analytics from the reversed list
    val oldestFailedBatches = failedEvents().reversed()
    // With a limit of 10 and 13 stored batches, indices 10 to 12 are deleted. Nothing is deleted
    // at or below the limit.
    for (i in GlobalSettingsManager.maxNrOfFailedAnalytics.rangeTo(oldestFailedBatches.size - 1)) {
        DatabaseManager.database.logDao().delete(oldestFailedBatches[i])
    }
}
