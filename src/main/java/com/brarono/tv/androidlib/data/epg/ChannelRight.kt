/*
 * Serializable holder of a channel id and its rights as plain strings, with a generated Moshi
 * adapter. Each has...Right flag is an exact, case-sensitive lookup of one token in rights, and it
 * is false when rights is null.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class ChannelRight : Serializable {
    var id: String? = null

    var rights: List<String>? = null

    val hasLinearRight: Boolean
        get() {
            return rights?.contains("LINEAR") ?: false
        }

    val hasReplayRight: Boolean
        get() {
            return rights?.contains("REPLAY") ?: false
        }

    val hasDvbcRight: Boolean
        get() {
            return rights?.contains("DVBC") ?: false
        }

    val hasNpvrRight: Boolean
        get() {
            return rights?.contains("NPVR") ?: false
        }
}
