/*
 * Lists stream options; toString returns the stored string, equal to the constant's name.
 */
package com.brarono.tv.androidlib.data.player

enum class StreamOptions(private val mValue: String) {
    RESUME_FROM_LIVE("RESUME_FROM_LIVE");

    override fun toString(): String {
        return mValue

    }

}
