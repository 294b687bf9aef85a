/*
 * Conditions and flags a MenuItem lists in its properties; toString returns each constant's string
 * value, which equals its name.
 */
package com.brarono.tv.androidlib.data.menu

import java.io.Serializable

enum class MenuProperty(val value: String) : Serializable {
    AUTH_REQUIRED("AUTH_REQUIRED"),
    ADULT_REQUIRED("ADULT_REQUIRED"),
    NPVR_REQUIRED("NPVR_REQUIRED"),
    LOCAL_RECORDER_REQUIRED("LOCAL_RECORDER_REQUIRED"),
    FOCUS_PAST("FOCUS_PAST"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
