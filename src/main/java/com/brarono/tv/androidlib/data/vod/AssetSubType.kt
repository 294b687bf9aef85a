/*
 * Asset subtypes; each constant's value equals its name, and toString returns that value.
 */
package com.brarono.tv.androidlib.data.vod

import java.io.Serializable

enum class AssetSubType(val value: String) : Serializable {
    ASSET("ASSET"),
    SEASON("SEASON"),
    SERIES("SERIES"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
