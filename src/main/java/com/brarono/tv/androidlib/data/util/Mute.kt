/*
 * Two-state mute command, with string values equal to the constant names.
 */
package com.brarono.tv.androidlib.data.util

 enum class Mute(val value: String) {
    MUTE("MUTE"),
    UNMUTE("UNMUTE")
}
