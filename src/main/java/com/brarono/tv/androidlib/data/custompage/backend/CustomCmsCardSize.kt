/*
 * Card sizes, including UNKNOWN; toString returns value, equal to the constant name, and
 * CustomCmsRibbon defaults its cardSize to NORMAL.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

enum class CustomCmsCardSize(val value: String) : Serializable {
    SMALL("SMALL"),
    MEDIUM("MEDIUM"),
    NORMAL("NORMAL"),
    LARGE("LARGE"),
    EXTRA_LARGE("EXTRA_LARGE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
