/*
 * Maps strings to application kinds: fromString returns the constant whose value matches exactly,
 * case included, and falls back to APP for null or unknown input.
 */
package com.brarono.tv.androidlib.data.librarysettings

import java.io.Serializable

enum class ApplicationType(val value: String) : Serializable {
    APP("APP"),
    LAUNCHER("LAUNCHER"),
    LIVEAPP("LIVEAPP");

    companion object {
        private val defaultValue: ApplicationType get() = APP
        fun fromString(value: String?): ApplicationType {
            for (item in values()) if (item.value == value) return item
            return defaultValue
        }
    }

    override fun toString(): String = value
}
