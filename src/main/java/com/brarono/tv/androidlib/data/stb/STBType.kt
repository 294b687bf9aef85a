/*
 * Box kinds; STB.isNpvr checks for NPVR, and toString returns the constant's name.
 */
package com.brarono.tv.androidlib.data.stb

import java.io.Serializable

enum class STBType(val value: String) : Serializable {
    STB("STB"),
    NPVR("NPVR"),
    TIF("TIF"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
