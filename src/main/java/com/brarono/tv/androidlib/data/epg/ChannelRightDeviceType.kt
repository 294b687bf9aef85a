/*
 * Rights of one device type expressed as PlayRight values, with flags for linear, replay and DVBC.
 * hasLiveRight is true when either linear or DVBC is granted.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class ChannelRightDeviceType : Serializable {
    var deviceType: Platform? = null

    var rights: List<PlayRight>? = null

    val hasLinearRight: Boolean
        get() {
            return rights?.contains(PlayRight.LINEAR) ?: false
        }

    val hasReplayRight: Boolean
        get() {
            return rights?.contains(PlayRight.REPLAY) ?: false
        }

    val hasDvbcRight: Boolean
        get() {
            return rights?.contains(PlayRight.DVBC) ?: false
        }

    val hasLiveRight: Boolean
        get() {
            return hasLinearRight || hasDvbcRight
        }

    val isDvbcOnly: Boolean
        get() {
            // all is true for an empty list, so an empty rights list counts as DVBC-only while a
            // null list does not.
            return rights?.all { it == PlayRight.DVBC } ?: false
        }
}
