/*
 * Saves analytics settings to the database after stamping each one with the given anonymous flag.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.database.DatabaseManager

class AddAnalyticsSettingsAction(
    private val analytics: List<AnalyticsElement>,
    private val isAnonymous: Boolean,
) {
    suspend fun execute() {
        // The flag is set on the passed objects themselves, so the caller's elements change too.
        analytics.forEach { it.anonymousType = isAnonymous }
        DatabaseManager.database.logDao().addAnalyticsSetting(analytics)
    }
}
