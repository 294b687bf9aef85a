package com.brarono.tv.androidlib.core.tif.recordings

import android.os.Build
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.data.tif.recording.RecordingState
import com.brarono.tv.androidlib.data.tif.recording.ScheduledRecording

/**
 * Tells whether a scheduled TIF recording can get a tuner. Recordings of one input compete for its
 * tuners; the ones scheduled earlier (then the lower id) win. A recording is conflicting when, for
 * its whole time, all tuners are taken by winning recordings, and partially conflicting when that
 * holds for part of its time only.
 */
object DvrScheduleManager {

    @Volatile
    private var initialized = false

    fun initDvrScheduleManager() {
        initialized = true
    }

    fun isConflicting(recording: ScheduledRecording): Boolean {
        val competitors = competitors(recording)
        if (competitors.isEmpty()) return false
        val tuners = tunerCount(recording)
        // Every moment of the recording is covered by at least `tuners` winning recordings.
        return points(recording, competitors).all { time -> competitors.count { it.covers(time) } >= tuners }
    }

    fun isPartiallyConflicting(recording: ScheduledRecording): Boolean {
        val competitors = competitors(recording)
        if (competitors.isEmpty()) return false
        val tuners = tunerCount(recording)
        val busy = points(recording, competitors).map { time -> competitors.count { it.covers(time) } >= tuners }
        return busy.any { it } && !busy.all { it }
    }

    private fun competitors(recording: ScheduledRecording): List<ScheduledRecording> {
        if (recording.endTimeMs <= recording.startTimeMs) return emptyList()
        return DvrDataManagerImpl.getScheduledRecordings().filter { other ->
            other.id != recording.id &&
                other.inputId == recording.inputId &&
                other.isActive() &&
                other.startTimeMs < recording.endTimeMs && recording.startTimeMs < other.endTimeMs &&
                (other.startTimeMs < recording.startTimeMs ||
                    (other.startTimeMs == recording.startTimeMs && (other.id ?: "") < (recording.id ?: "")))
        }
    }

    /** The start of the recording and every competitor start/end inside it: enough to test coverage. */
    private fun points(recording: ScheduledRecording, competitors: List<ScheduledRecording>): List<Long> {
        val times = sortedSetOf(recording.startTimeMs)
        competitors.forEach { other ->
            if (other.startTimeMs in recording.startTimeMs until recording.endTimeMs) times.add(other.startTimeMs)
            if (other.endTimeMs in recording.startTimeMs until recording.endTimeMs) times.add(other.endTimeMs)
        }
        return times.toList()
    }

    private fun ScheduledRecording.covers(time: Long) = time >= startTimeMs && time < endTimeMs

    private fun ScheduledRecording.isActive() =
        state == null || state == RecordingState.STATE_RECORDING_NOT_STARTED || state == RecordingState.STATE_RECORDING_IN_PROGRESS

    private fun tunerCount(recording: ScheduledRecording): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return 1
        return TvInputManagerHelper.getTvInputInfo(recording.inputId)?.tunerCount?.takeIf { it > 0 } ?: 1
    }
}
