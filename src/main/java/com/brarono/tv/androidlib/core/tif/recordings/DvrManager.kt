package com.brarono.tv.androidlib.core.tif.recordings

import android.media.tv.TvContract
import android.os.Build
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.tif.program.Program
import com.brarono.tv.androidlib.data.tif.recording.RecordingState
import com.brarono.tv.util.log.Log
import java.util.concurrent.ExecutorService

/**
 * Changes to TIF DVR recordings: deleting recordings (schedule and recorded program) and removing
 * the planned part of a series recording; and whether a program can be recorded at all.
 */
object DvrManager {

    private const val TAG = "DvrManager"

    private var executor: ExecutorService? = null

    fun initDvrManager(executor: ExecutorService) {
        this.executor = executor
    }

    /** Deletes the TIF recordings among [recordings]; other recordings are ignored. */
    fun deleteRecordings(recordings: List<Recording>?) {
        val scheduled = recordings.orEmpty()
            .filter { it.isTIF }
            .mapNotNull { DvrDataManagerImpl.getScheduledRecording(it.identifier) }
        if (scheduled.isEmpty()) return
        DvrDataManagerImpl.removeScheduledRecordings(scheduled)

        val resolver = DvrDataManagerImpl.contentResolver() ?: return
        val recordedIds = scheduled.mapNotNull { it.recordedProgramId?.toLongOrNull() }
        if (recordedIds.isEmpty()) return
        val run = Runnable {
            recordedIds.forEach { id ->
                try {
                    resolver.delete(TvContract.buildRecordedProgramUri(id), null, null)
                } catch (e: Exception) {
                    Log.w(TAG, "Deleting recorded program $id failed: ${e.message}")
                }
            }
        }
        (executor ?: DvrDataManagerImpl.executor())?.execute(run) ?: run.run()
    }

    /** Removes the recordings of [seriesRecording] that have not started yet; finished ones stay. */
    fun removePlannedSeriesRecordings(seriesRecording: SeriesRecording) {
        val planned = seriesRecording.scheduledRecordings.filter {
            it.state == null || it.state == RecordingState.STATE_RECORDING_NOT_STARTED
        }
        DvrDataManagerImpl.removeScheduledRecordings(planned)
    }

    /**
     * A program is recordable when it is valid, has not ended, and its channel's input can record.
     */
    fun isProgramRecordable(program: Program): Boolean {
        if (!program.isValid) return false
        if (program.endTimeUtcMillis <= DateUtil.currentTimeMillis()) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false
        val channel = ChannelDataManager.getChannel(program.channelId) ?: return false
        val input = TvInputManagerHelper.getTvInputInfo(channel.inputId) ?: return false
        return input.canRecord()
    }
}
