/*
 * Selects how playback begins: playing, paused, or in timeshift.
 */
package com.brarono.tv.androidlib.business.playback

enum class PlaybackStartAction {
    PLAY,
    PAUSE,
    TIMESHIFT
}
