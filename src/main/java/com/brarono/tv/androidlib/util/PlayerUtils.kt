package com.brarono.tv.androidlib.util

/**
 * Constants shared by the player and its stored preferences.
 */
object PlayerUtils {

    /** The subtitle track id stored when subtitles are switched off. */
    const val PREF_NO_SUBS_TRACK_ID = "PREF_NO_SUBS_TRACK_ID"
}
