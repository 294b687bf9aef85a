package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.database.DatabaseManager

/**
 * Saves the session boot analytic settings.
 *
 * @param analytics List of boot analytic settings.
 */
private suspend fun LogManager.storeSessionAnalyticSettings(analytics: List<AnalyticsElement>?) {
    try {
        // Clear old boot analytics rules
        DatabaseManager.database.logDao().deleteAnalyticsSettings(false)
    } catch (ex: Exception) {
        ex.printStackTrace()
        // If clearing fails, the new settings are not added, so old and new rules never mix.
        return
    }

    // A null list is stored as empty, leaving no session settings.
    try {
        // Add the new boot analytic settings as session analytic settings
        DatabaseManager.database.logDao().addAnalyticsSetting(analytics ?: emptyList())
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
