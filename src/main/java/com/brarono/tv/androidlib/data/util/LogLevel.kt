/*
 * Lists the log levels, each carrying its own name as its string value.
 */
package com.brarono.tv.androidlib.data.util

import java.io.Serializable

 enum class LogLevel(val value: String) : Serializable {
    ERROR("ERROR"),
    WARNING("WARNING"),
    NOTICE("NOTICE"),
    INFO("INFO"),
    DEBUG("DEBUG");

    companion object {
        /**
         * Matches on the constant name, case-sensitively, so "info" or an unknown string gives
         * null.
         */
        fun fromValue(value: String) = values().firstOrNull { it.name == value }
    }
}
