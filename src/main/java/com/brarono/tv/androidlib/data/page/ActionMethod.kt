/*
 * Page action methods, such as DETAIL, PLAY or JUMP_TO_LIST; toString returns the constant's
 * string value, equal to its name.
 */
package com.brarono.tv.androidlib.data.page

import java.io.Serializable

enum class ActionMethod(val value: String) : Serializable {
    DETAIL("DETAIL"),
    PLAY("PLAY"),
    PLAY_TRAILER("PLAY_TRAILER"),
    FAVORITE("FAVORITE"),
    JUMP_TO_LIST("JUMP_TO_LIST"),
    JUMP_TO_RECORDINGS_FOLDER("JUMP_TO_RECORDINGS_FOLDER"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
