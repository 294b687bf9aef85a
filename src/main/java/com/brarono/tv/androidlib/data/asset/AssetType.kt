/*
 * Lists the kinds of asset, each holding a wire string equal to its name; toString returns that
 * string.
 */
package com.brarono.tv.androidlib.data.asset

import java.io.Serializable

/**
 * Indicates the type of a data-object
 */
enum class AssetType(val value: String) : Serializable {
    VOD("VOD"),
    SERIES("SERIES"),
    CHANNEL("CHANNEL"),
    SCHEDULE("SCHEDULE"),
    PROGRAM("PROGRAM"),
    RECORDING("RECORDING"),
    BUNDLE("BUNDLE"),
    /**
     * AssetAction.isAllowed treats this and SUBSCRIPTION as upsell types.
     */
    PRODUCT("PRODUCT"),
    ARTICLE("ARTICLE"),
    SUBSCRIPTION("SUBSCRIPTION"),
    PAGE("PAGE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
