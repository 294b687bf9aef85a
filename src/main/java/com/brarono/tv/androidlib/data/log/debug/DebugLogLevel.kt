/*
 * Lists debug log levels, each with a display string used by toString and a number from 0 to 5.
 * The companion maps numbers, android.util.Log priorities and strings back to a level. Any input
 * that matches no level maps to NONE.
 */
package com.brarono.tv.androidlib.data.log.debug

/**
 * level is a var, and fromLevel compares against the current values, so reassigning a level
 * changes which number it matches.
 */
enum class DebugLogLevel(val stringValue: String, var level: Int) {
    NONE("NONE", 0),
    ERROR("ERROR", 1),
    WARNING("WARNING", 2),
    NOTICE("NOTICE", 3),
    INFO("INFO", 4),
    DEBUG("DEBUG", 5);

    override fun toString(): String {
        return stringValue
    }

    companion object {
        fun fromLevel(level: Int): DebugLogLevel {
            // For example, fromLevel(3) gives NOTICE and fromLevel(9) gives NONE.
            return when (level) {
                NONE.level -> NONE
                ERROR.level -> ERROR
                WARNING.level -> WARNING
                NOTICE.level -> NOTICE
                INFO.level -> INFO
                DEBUG.level -> DEBUG
                else -> NONE
            }
        }

        // Maps android.util.Log priorities to debug log levels
        fun fromInternalLogLevel(internalLevel: Int): DebugLogLevel {
            // VERBOSE (2) and DEBUG (3) both become DEBUG, and ERROR (6) and ASSERT (7) both
            // become ERROR; no priority maps to NOTICE.
            return when (internalLevel) {
                2, 3 -> DEBUG
                4 -> INFO
                5 -> WARNING
                6, 7 -> ERROR
                else -> NONE
            }
        }

        fun fromString(level: String): DebugLogLevel {
            // Matching is exact and case-sensitive, so "info" gives NONE.
            return when (level) {
                NONE.stringValue -> NONE
                ERROR.stringValue -> ERROR
                WARNING.stringValue -> WARNING
                NOTICE.stringValue -> NOTICE
                INFO.stringValue -> INFO
                DEBUG.stringValue -> DEBUG
                else -> NONE
            }
        }
    }
}
