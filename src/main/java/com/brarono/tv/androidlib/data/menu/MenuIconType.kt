/*
 * Icon kinds a MenuItem can carry; toString returns the constant's name.
 */
package com.brarono.tv.androidlib.data.menu

import java.io.Serializable

enum class MenuIconType(val value: String) : Serializable {
    APPS_AND_GAMES("APPS_AND_GAMES"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
