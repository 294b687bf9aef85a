/*
 * Lists stream resolutions, each with a label and a rank from SD (1) to FOURK (4). fromString maps
 * a label back to a constant, Comparator orders by rank, and maxAllowedResolution turns the global
 * maximum into the label to request, lowering FOURK or UHD to HD when a display size is found that
 * cannot show 4K.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.ui.display.DisplaySize

enum class StreamResolutionType(val value: String, val value2: Int) {
    SD("SD", 1),
    HD("HD", 2),
    UHD("UHD", 3),
    FOURK("4K", 4);

    override fun toString(): String {
        return value
    }

    val backendValue: String
        get() = when (this) {
            FOURK -> "4K"
            UHD -> "UHD"
            HD -> "HD"
            SD -> "SD"
        }

    class Comparator : java.util.Comparator<StreamResolutionType> {
        override fun compare(left: StreamResolutionType?, right: StreamResolutionType?): Int {
            // A null sorts before any constant, and two nulls compare equal.
            if (left == null) return if (right == null) 0 else -1
            if (right == null) return 1
            // Example: HD against FOURK gives 2 - 4 = -2, so HD sorts first.
            return left.value2 - right.value2
        }
    }

    companion object {
        fun fromString(value: String?): StreamResolutionType {
            // Accepts the constant name FOURK as well as the label "4K"; matching is
            // case-sensitive, so "hd" falls back to SD.
            if (value == "FOURK") return FOURK
            return values().find { it.value == value } ?: SD // unknown values fall back to SD
        }

        val maxAllowedResolution: String
            get() {
                val max = GlobalSettingsManager.maxResolution
                if (max == FOURK || max == UHD) {
                    // if device cannot watch 4K, fallback to HD
                    val displaySize = DisplaySize.create()
                    if (displaySize != null && !displaySize.canWatchFourK() && max != SD) {
                        return HD.backendValue
                    }
                }
                return max.backendValue
            }
    }
}
