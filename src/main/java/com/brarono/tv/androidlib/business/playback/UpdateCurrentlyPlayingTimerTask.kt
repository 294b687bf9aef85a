package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.util.log.Log
import java.util.Calendar
import java.util.TimerTask

/**
 * A class that is used when updating the currently playing schedule
 *
 * @property calendar The time at which this task was scheduled to run
 */
class UpdateCurrentlyPlayingTimerTask(
    private val calendar: Calendar,
) : TimerTask() {

    override fun run() {
        // Logging the scheduled and actual run times shows how late the timer fired.
        Log.d(
            PlaybackHelper.TAG,
            "Update timer that was scheduled to run at ${calendar.time} is being run now (${Calendar.getInstance().time})"
        )
        // If playback is no longer live, the update timer is stopped instead of requesting a
        // schedule.
        val playbackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: run {
            PlaybackHelper.stopUpdateCurrentlyPlayingTimer()
            return
        }

        PlaybackHelper.requestCurrentSchedule(playbackInfo)
    }
}
