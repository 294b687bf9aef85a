/*
 * Ribbon content kinds, each holding a string equal to its entry name; toString returns that
 * string, so it prints the same text as name.
 */
package com.brarono.tv.androidlib.data.page

import java.io.Serializable

/**
 * Defines the valid content types for a ribbon.
 */
@Suppress("EnumEntryName")
enum class RibbonContentType(val value: String) : Serializable {
    ARTICLE("ARTICLE"),
    BUNDLE("BUNDLE"),
    CHANNEL_LOGO("CHANNEL_LOGO"),
    CHANNEL_TOGGLE("CHANNEL_TOGGLE"),
    EMPTY("EMPTY"),
    EPG("EPG"),
    VOD("VOD"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String {
        return value
    }
}
