/*
 * Playback speed commands, given as string values equal to the constant names.
 */
package com.brarono.tv.androidlib.data.util

 /**
  * Every forward entry other than PAUSE has a rewind entry with the same suffix.
  */
 enum class PlaySpeed(val value: String) {
    PAUSE("PAUSE"),
    FWD_PLAY("FWD_PLAY"),
    REW_PLAY("REW_PLAY"),
    FWD_PLAY_2("FWD_PLAY_2"),
    REW_PLAY_2("REW_PLAY_2"),
    FWD_PLAY_6("FWD_PLAY_6"),
    REW_PLAY_6("REW_PLAY_6"),
    FWD_PLAY_24("FWD_PLAY_24"),
    REW_PLAY_24("REW_PLAY_24"),
    FWD_PLAY_64("FWD_PLAY_64"),
    REW_PLAY_64("REW_PLAY_64")
}
