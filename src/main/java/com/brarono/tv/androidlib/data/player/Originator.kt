package com.brarono.tv.androidlib.data.player

/**
 * toString returns the value string, so PLAYER prints as "Player" rather than the constant name.
 */
enum class Originator(var value: String) {
    /** Start stream originator */
    STARTSTREAM("StartStream"),

    /** Stop stream originator */
    STOPSTREAM("StopStream"),

    /** Player originator */
    PLAYER("Player"),

    /** Client originator */
    CLIENT("Client");

    override fun toString(): String = value
}
