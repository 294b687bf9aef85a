package com.brarono.tv.androidlib.data.recording

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Recording space of a device. percentageUsed runs from 0 to 1. The hours are known only when the
 * device reports its space as recording time; otherwise they stay null and only the percentage is
 * shown.
 */
class FreeSpace(
    val percentageUsed: Float,
    val maximumHours: Float? = null,
    val availableHours: Float? = null
) : Serializable {

    val availableMinutes: Float?
        get() = availableHours?.let { it * 60 }

    /**
     * The used percentage as text, e.g. 0.425 gives "43%".
     */
    val percentageUsedString: String
        get() = "${(percentageUsed * 100).roundToInt()}%"

    companion object {
        /**
         * The free space a device status reports, or null when it reports no maximum size.
         */
        fun from(status: STBStatus): FreeSpace? {
            if (status.maximumSize <= 0f) return null
            val used = (status.usedSize ?: 0f).coerceIn(0f, status.maximumSize)
            return FreeSpace(used / status.maximumSize)
        }
    }
}
