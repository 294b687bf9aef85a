package com.brarono.tv.androidlib.core.tif.recordings

import android.content.Context
import android.media.tv.TvContentRating
import android.media.tv.TvContract
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.tif.database.DvrDatabaseHelper
import com.brarono.tv.androidlib.data.tif.program.Program
import com.brarono.tv.androidlib.data.tif.recording.ScheduledRecording
import com.brarono.tv.androidlib.data.tif.recording.TifRecording
import com.brarono.tv.util.log.Log
import java.util.concurrent.ExecutorService

/**
 * The DVR recordings of the platform's TV inputs (TIF): the scheduled recordings kept in the DVR
 * database, loaded into memory on the executor, and the recorded programs of the TvContract.
 */
object DvrDataManagerImpl {

    private const val TAG = "DvrDataManagerImpl"

    private var context: Context? = null
    private var executor: ExecutorService? = null
    private var databaseHelper: DvrDatabaseHelper? = null

    @Volatile
    private var scheduledRecordings: List<ScheduledRecording> = emptyList()

    @Synchronized
    fun initDvrDataManagerImpl(context: Context, executor: ExecutorService, dvrDatabaseHelper: DvrDatabaseHelper) {
        this.context = context.applicationContext ?: context
        this.executor = executor
        this.databaseHelper = dvrDatabaseHelper
        reload()
    }

    @Synchronized
    fun stop() {
        executor = null
        databaseHelper = null
        context = null
        scheduledRecordings = emptyList()
    }

    /** Re-reads the scheduled recordings from the DVR database on the executor. */
    fun reload() {
        val helper = databaseHelper ?: return
        executor?.execute {
            scheduledRecordings = try {
                helper.getScheduledRecordings()
            } catch (e: Exception) {
                Log.w(TAG, "Reading scheduled recordings failed: ${e.message}")
                emptyList()
            }
        }
    }

    /** The scheduled recordings as last read. */
    fun getScheduledRecordings(): List<ScheduledRecording> = scheduledRecordings

    /** Adds every TIF recording to [recordingList] (after its own recordings). */
    fun fillRecordingList(recordingList: RecordingList) {
        val tif = scheduledRecordings.map { TifRecording(it) }
        if (tif.isEmpty()) return
        val list = recordingList.recordings ?: mutableListOf()
        list.addAll(tif)
        recordingList.recordings = list
    }

    /** The TIF recording of [programId], or null. */
    fun getRecordingForProgramId(programId: String?): Recording? {
        programId ?: return null
        return scheduledRecordings.firstOrNull { it.programId == programId }?.let { TifRecording(it) }
    }

    fun getScheduledRecording(id: String?): ScheduledRecording? = id?.let { scheduledId -> scheduledRecordings.firstOrNull { it.id == scheduledId } }

    /** The series recording [seriesRecordingId] with its scheduled recordings; null when it has none. */
    fun getSeriesRecordingBySeriesRecordingId(seriesRecordingId: String?): SeriesRecording? {
        seriesRecordingId ?: return null
        val recordings = scheduledRecordings.filter { it.seriesRecordingId == seriesRecordingId }
        return if (recordings.isEmpty()) null else SeriesRecording(seriesRecordingId, recordings)
    }

    /**
     * The recorded program of a finished recording (its content ratings come from there), or null.
     * Queries on the calling thread.
     */
    fun getRecordedProgram(recording: ScheduledRecording): Program? {
        val id = recording.recordedProgramId?.toLongOrNull() ?: return null
        val resolver = context?.contentResolver ?: return null
        val projection = arrayOf(
            TvContract.RecordedPrograms._ID,
            TvContract.RecordedPrograms.COLUMN_CHANNEL_ID,
            TvContract.RecordedPrograms.COLUMN_TITLE,
            TvContract.RecordedPrograms.COLUMN_START_TIME_UTC_MILLIS,
            TvContract.RecordedPrograms.COLUMN_END_TIME_UTC_MILLIS,
            TvContract.RecordedPrograms.COLUMN_CONTENT_RATING
        )
        return try {
            resolver.query(TvContract.buildRecordedProgramUri(id), projection, null, null, null)?.use { cursor ->
                if (!cursor.moveToFirst()) return null
                Program(
                    id = cursor.getLong(0).toString(),
                    channelId = cursor.getLong(1).toString(),
                    title = cursor.getString(2),
                    startTimeUtcMillis = cursor.getLong(3),
                    endTimeUtcMillis = cursor.getLong(4),
                    contentRatings = parseRatings(cursor.getString(5))
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Reading recorded program $id failed: ${e.message}")
            null
        }
    }

    /** Forgets [recordings] in memory and deletes them from the DVR database (on the executor). */
    internal fun removeScheduledRecordings(recordings: List<ScheduledRecording>) {
        if (recordings.isEmpty()) return
        val ids = recordings.mapNotNull { it.id }.toSet()
        scheduledRecordings = scheduledRecordings.filterNot { it.id in ids }
        val helper = databaseHelper ?: return
        executor?.execute {
            try {
                helper.deleteScheduledRecordings(*recordings.toTypedArray())
            } catch (e: Exception) {
                Log.w(TAG, "Deleting scheduled recordings failed: ${e.message}")
            }
        }
    }

    internal fun contentResolver() = context?.contentResolver

    internal fun executor() = executor

    private fun parseRatings(ratings: String?): Array<TvContentRating>? {
        ratings ?: return null
        return ratings.split(',').filter { it.isNotBlank() }.mapNotNull {
            try {
                TvContentRating.unflattenFromString(it.trim())
            } catch (e: IllegalArgumentException) {
                null
            }
        }.toTypedArray()
    }
}
