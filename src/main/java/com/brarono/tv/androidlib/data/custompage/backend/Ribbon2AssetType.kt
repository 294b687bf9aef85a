/*
 * Lists asset kinds, each with a string value that toString returns and that matches the
 * constant's name.
 */
package com.brarono.tv.androidlib.data.custompage.backend

enum class Ribbon2AssetType(val value: String) {
    VOD("VOD"),
    PROGRAM("PROGRAM"),
    SERIES("SERIES"),
    CHANNEL("CHANNEL"),
    SCHEDULE("SCHEDULE"),
    RECORDING("RECORDING"),
    ARTICLE("ARTICLE"),
    BUNDLE("BUNDLE"),
    PRODUCT("PRODUCT"),
    SUBSCRIPTION("SUBSCRIPTION"),
    PAGE("PAGE");

    override fun toString() = value
}
