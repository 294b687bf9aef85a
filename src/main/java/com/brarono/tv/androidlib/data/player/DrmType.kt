/*
 * DRM systems, WIDEVINE besides UNKNOWN; toString returns the constant's name.
 */
package com.brarono.tv.androidlib.data.player

import java.io.Serializable

enum class DrmType(val value: String) : Serializable {
    WIDEVINE("WIDEVINE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
