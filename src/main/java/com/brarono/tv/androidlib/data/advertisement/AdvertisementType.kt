/*
 * Advertisement kinds whose toString gives value, the same text as each constant's name.
 */
package com.brarono.tv.androidlib.data.advertisement

import java.io.Serializable

enum class AdvertisementType(val value: String) : Serializable {
    PREROLL("PREROLL"),
    BREAK("BREAK"),
    POSTROLL("POSTROLL"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
