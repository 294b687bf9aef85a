/*
 * Lists card size steps, each with a scale factor relative to NORMAL at 1.0; e.g. LARGE is 1.15.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

enum class RibbonCardSize {

    SMALL, MEDIUM, NORMAL, LARGE, EXTRA_LARGE;

    val sizeAdjustmentFactor: Double
        get() {
            return when (this) {
                SMALL -> 0.7
                MEDIUM -> 0.85
                NORMAL -> 1.0
                LARGE -> 1.15
                EXTRA_LARGE -> 1.3
            }
        }

}
