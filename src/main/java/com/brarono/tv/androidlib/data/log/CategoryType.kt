/*
 * Log category names whose toString returns the raw value, so string templates emit it directly;
 * no string-to-constant lookup exists.
 */
package com.brarono.tv.androidlib.data.log

enum class CategoryType(val value: String) {
    STARTUP("STARTUP"),
    CLOSE("CLOSE"),
    PLAYER("PLAYER"),
    TRACK("TRACK"),
    AUTHENTICATE("AUTHENTICATE"),
    LOG("LOG"),
    SWIPE("SWIPE"),
    ARTICLE("ARTICLE"),
    RECORDING("RECORDING"),
    ADVERTISEMENT("ADVERTISEMENT");

    override fun toString() = value
}
