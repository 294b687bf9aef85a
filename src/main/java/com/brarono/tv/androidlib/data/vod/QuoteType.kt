/*
 * Quote types; each constant's value equals its name, which toString returns.
 */
package com.brarono.tv.androidlib.data.vod

import java.io.Serializable

enum class QuoteType(val value: String) : Serializable {
    TVOD("TVOD"),
    BUNDLE("BUNDLE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
