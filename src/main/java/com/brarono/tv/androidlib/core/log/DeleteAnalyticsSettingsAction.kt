/*
 * Deletes the analytics settings for the given anonymous flag through the log DAO.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.database.DatabaseManager

class DeleteAnalyticsSettingsAction(
    private val anonymous: Boolean,
) {
    suspend fun execute() {
        DatabaseManager.database.logDao().deleteAnalyticsSettings(anonymous)
    }
}
