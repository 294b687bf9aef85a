/*
 * Playback states; toString returns the stored string, identical to each constant's name.
 */
package com.brarono.tv.androidlib.data.player

enum class StreamStatus(private val mValue: String) {
    PLAYING("PLAYING"),
    PAUSED("PAUSED"),
    IDLE("IDLE");

    override fun toString(): String {
        return mValue
    }

}
