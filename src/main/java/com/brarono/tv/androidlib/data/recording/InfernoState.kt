package com.brarono.tv.androidlib.data.recording

import java.io.Serializable

/**
 * State of a recording in the network recorder. The client does not act on it; values it does
 * not know read as UNKNOWN.
 */
enum class InfernoState(val value: String) : Serializable {
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
