/*
 * Ribbon card styles; toString returns value, which is the same text as the constant name.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

enum class Ribbon2CardStyle(val value: String) : Serializable {
    PORTRAIT("PORTRAIT"),
    LANDSCAPE("LANDSCAPE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
