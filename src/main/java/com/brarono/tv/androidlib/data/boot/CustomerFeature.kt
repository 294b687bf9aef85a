/*
 * Customer features; each constant's value repeats its name, and toString returns that value.
 */
package com.brarono.tv.androidlib.data.boot

import java.io.Serializable

enum class CustomerFeature(val value: String) : Serializable {
    NO_ADULT("NO_ADULT"),
    NO_RENT("NO_RENT"),
    NO_UPSELL("NO_UPSELL"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
