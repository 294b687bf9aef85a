/*
 * Banner sizes; toString returns value, identical to each constant's name, and this enum has no
 * UNKNOWN constant.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

enum class CustomCmsBannerSize(val value: String) : Serializable {
    ASPECT_RATIO_7_1("ASPECT_RATIO_7_1"),
    ASPECT_RATIO_7_2("ASPECT_RATIO_7_2"),
    ASPECT_RATIO_7_3("ASPECT_RATIO_7_3");

    override fun toString(): String = value
}
