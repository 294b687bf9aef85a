/*
 * Kinds of recording change; toString yields value, spelled the same as the constant name.
 */
package com.brarono.tv.androidlib.data.asset

import java.io.Serializable

enum class RecordingChangedType(val value: String) : Serializable {
    ADD("ADD"),
    EDIT("EDIT"),
    DELETE("DELETE"),
    CANCEL("CANCEL"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
