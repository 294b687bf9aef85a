/*
 * States chosen by Recording.status: ERROR when failed, CONFLICT while recording with conflicts,
 * CONFLICTS when not started with conflicts, and RECORDING once made.
 */
package com.brarono.tv.androidlib.data.recording

import java.io.Serializable

enum class RecordingStatus(val value: String) : Serializable {
    RECORDING("RECORDING"),
    IN_PROGRESS("IN_PROGRESS"),
    PLANNED("PLANNED"),
    CONFLICT("CONFLICT"),
    CONFLICTS("CONFLICTS"),
    ERROR("ERROR");

    override fun toString(): String = value
}
