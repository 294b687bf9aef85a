/*
 * Lists banner aspect ratios, each with a width-to-height value for layout.
 */
package com.brarono.tv.androidlib.data.asset

/**
 * Classifies the size of a banner
 */
enum class BannerSize(val value: String) {
    ASPECT_RATIO_7_1("ASPECT_RATIO_7_1"),
    ASPECT_RATIO_7_2("ASPECT_RATIO_7_2"),
    ASPECT_RATIO_7_3("ASPECT_RATIO_7_3");

    override fun toString(): String = value

    /**
     * Width 7 divided by the second number, for example 7 / 3 ≈ 2.3333333 for ASPECT_RATIO_7_3.
     */
    fun toRatio(): Float = when (this) {
        ASPECT_RATIO_7_1 -> 7f
        ASPECT_RATIO_7_2 -> 3.5f
        ASPECT_RATIO_7_3 -> 2.3333333f
    }
}
