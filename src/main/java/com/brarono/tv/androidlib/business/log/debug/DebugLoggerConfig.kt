package com.brarono.tv.androidlib.business.log.debug

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.log.debug.DebugLogLevel

/**
 * Data class to store the current [DebugLogger]'s configuration
 *
 */
data class DebugLoggerConfig(
    val defaultLevel: DebugLogLevel,
    val defaultEnabled: Boolean,
    val flushPeriodMillis: Int,
    val batchSize: Int,
    val maxQueueSize: Int
) {

    /**
     * Prints the fields as a brace-wrapped list, e.g. "{defaultLevel: ..., defaultEnabled: true,
     * flushPeriodMillis: ..., batchSize: ..., maxQueueSize: ...}".
     */
    override fun toString(): String = "{" + "defaultLevel: $defaultLevel" +  ", defaultEnabled: $defaultEnabled" +
            ", flushPeriodMillis: $flushPeriodMillis" + ", batchSize: $batchSize" + ", maxQueueSize: $maxQueueSize" +
            "}"

    companion object {

        /**
         * Builds the debug logger configuration from the current global settings
         *
         * @return The object representing the debug logger configuration
         */
        fun buildFromGlobalSettings(): DebugLoggerConfig {
            // Settings are read once, when this is called, so a later settings change needs a new
            // config. Arguments are positional: level, enabled, flush period, batch size, backlog
            // size.
            return DebugLoggerConfig(
                DebugLogLevel.fromString(GlobalSettingsManager.stbDebugDefaultLogLevel),
                GlobalSettingsManager.stbDebugEnabled,
                GlobalSettingsManager.stbDebugFlushPeriod,
                GlobalSettingsManager.stbDebugPostBatchSize,
                GlobalSettingsManager.stbDebugMaxBacklogSize
            )
        }
    }
}
