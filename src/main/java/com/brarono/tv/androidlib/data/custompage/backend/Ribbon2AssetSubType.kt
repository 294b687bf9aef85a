/*
 * Asset subtypes; toString returns value, spelled exactly like each constant's name.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

enum class Ribbon2AssetSubType(val value: String) : Serializable {
    ASSET("ASSET"),
    SEASON("SEASON"),
    SERIES("SERIES");

    override fun toString(): String = value
}
