/*
 * Accessibility options of EPG content; toString returns each constant's string value, identical
 * to its name.
 */
package com.brarono.tv.androidlib.data.epg

import java.io.Serializable

enum class AccessibilityOption(val value: String) : Serializable {
    SUBTITLES("SUBTITLES"),
    AUDIO_DESCRIPTION("AUDIO_DESCRIPTION"),
    SIGN_LANGUAGE("SIGN_LANGUAGE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
