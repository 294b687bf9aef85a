/*
 * Vod stream kinds; each value equals the constant's name, returned by toString.
 */
package com.brarono.tv.androidlib.data.vod

import java.io.Serializable

enum class VodStreamType(val value: String) : Serializable {
    FULL("FULL"),
    TRAILER("TRAILER"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
