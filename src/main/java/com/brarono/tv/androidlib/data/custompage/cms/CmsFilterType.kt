/*
 * Filter kinds for CMS content; toString returns value, and every value is spelled exactly as its
 * constant name.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import java.io.Serializable

enum class CmsFilterType(val value: String) : Serializable {
    CATEGORY("CATEGORY"),
    RATING("RATING"),
    PRODUCTION_YEAR("PRODUCTION_YEAR"),
    DATE("DATE"),
    CHANNEL("CHANNEL"),
    ADULT("ADULT"),
    STB("STB"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
