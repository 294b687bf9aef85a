/*
 * Records one log event: prints it, checks page info, drops it when no analytics setting matches
 * its type and subtype, stores or caches it, then may queue an immediate upload.
 */
package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.log.LogEvent

class AddEventAction(
    private val event: LogEvent,
) {
    suspend fun execute() {
        event.print()
        LogManager.checkPageInfo(event)
        val analyticSettings = LogManager.analyticSettings()
        val matchingSetting = analyticSettings.firstOrNull {
            it.isSameCategoryAndSubCategory(
                event.type?.value,
                event.subType?.value,
            )
        }

        // Events without a matching analytics setting are dropped once global settings are known
        if (matchingSetting == null && GlobalSettingsManager.isSet()) return

        // While any log request is in flight, the event is cached instead of stored.
        if (LogManager.ongoingLogRequests == 0) {
            LogManager.storeEvent(event)
        } else {
            LogManager.cacheEvent(event)
        }

        val events = LogManager.currentEvents()
        // With batch size 5, an upload is queued once five current events exist; a negative size
        // never queues one.
        if (events.size >= GlobalSettingsManager.analyticsPostBatchSize && GlobalSettingsManager.analyticsPostBatchSize >= 0) {
            LogManager.queueInstantLogWorkRequest()
        }
    }
}
