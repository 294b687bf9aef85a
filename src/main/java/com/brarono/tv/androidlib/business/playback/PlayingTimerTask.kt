package com.brarono.tv.androidlib.business.playback

import java.util.TimerTask

/**
 * A class that is used when logging that the current playback is still playing
 */
class PlayingTimerTask : TimerTask() {
    override fun run() {
        // Nothing is logged when no stream was started (no logger yet).
        PlaybackHelper.playerLogger?.logPlaying()
    }
}
