/*
 * Names page properties, each carrying a string equal to its constant name.
 */
package com.brarono.tv.androidlib.data.custompage.common

import java.io.Serializable

enum class PageProperty(val value: String): Serializable {

    ALLOW_ADULT("ALLOW_ADULT"),
    VOD_FILTER_CATEGORY("VOD_FILTER_CATEGORY"),
    VOD_FILTER_PRODUCTIONYEAR ("VOD_FILTER_PRODUCTIONYEAR"),
    VOD_FILTER_RATING("VOD_FILTER_RATING"),
    AUTH_REQUIRED("AUTH_REQUIRED"),
    NPVR_REQUIRED("NPVR_REQUIRED"),
    LOCAL_RECORDER_REQUIRED("LOCAL_RECORDER_REQUIRED"),
    ADULT_REQUIRED("ADULT_REQUIRED"),
    FOCUS_PAST("FOCUS_PAST"),
    FOCUS_FUTURE("FOCUS_FUTURE");

    /**
     * Returns value rather than name, so renaming a constant must keep its value string unchanged.
     */
    override fun toString(): String {
        return value
    }

}
