/*
 * Keeps the TIF recordings scheduled on this device in the "schedules" table of a local SQLite
 * database. Writes pass through toContentValues and reads through fromCursor, and both use the
 * same column constants. A new field therefore needs matching changes in onCreate, in both mappers
 * and in the companion. Inserts and deletes each run inside a single transaction. The helper keeps
 * the application context, not the caller's context.
 */
package com.brarono.tv.androidlib.data.tif.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.brarono.tv.androidlib.data.tif.recording.RecordingFailedReason
import com.brarono.tv.androidlib.data.tif.recording.RecordingState
import com.brarono.tv.androidlib.data.tif.recording.ScheduledRecording

/**
 * The database of the recordings scheduled with TIF inputs: one row per ScheduledRecording.
 */
class DvrDatabaseHelper(context: Context) : SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs only when the database file is first created. The id is a text primary key, both times
     * are required, and state and failed reason hold the integer values of their enums.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_SCHEDULES (" +
                    "$COLUMN_ID TEXT PRIMARY KEY NOT NULL, " +
                    "$COLUMN_INPUT_ID TEXT, " +
                    "$COLUMN_CHANNEL_ID TEXT, " +
                    "$COLUMN_PROGRAM_ID TEXT, " +
                    "$COLUMN_SERIES_RECORDING_ID TEXT, " +
                    "$COLUMN_START_TIME_MS INTEGER NOT NULL, " +
                    "$COLUMN_END_TIME_MS INTEGER NOT NULL, " +
                    "$COLUMN_PROGRAM_TITLE TEXT, " +
                    "$COLUMN_EPISODE_TITLE TEXT, " +
                    "$COLUMN_SEASON_NUMBER TEXT, " +
                    "$COLUMN_EPISODE_NUMBER TEXT, " +
                    "$COLUMN_PROGRAM_DESCRIPTION TEXT, " +
                    "$COLUMN_PROGRAM_LONG_DESCRIPTION TEXT, " +
                    "$COLUMN_PROGRAM_POSTER_ART_URI TEXT, " +
                    "$COLUMN_RECORDED_PROGRAM_ID TEXT, " +
                    "$COLUMN_STATE INTEGER, " +
                    "$COLUMN_FAILED_REASON INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table and every stored schedule with it, then rebuilds the
        // empty table through onCreate.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_SCHEDULES")
        onCreate(db)
    }

    /**
     * All scheduled recordings, ordered by start time.
     */
    fun getScheduledRecordings(): List<ScheduledRecording> {
        val result = ArrayList<ScheduledRecording>()
        // Null columns select every column, which fromCursor needs because it looks each one up
        // with getColumnIndexOrThrow. use closes the cursor even when reading a row throws.
        readableDatabase.query(TABLE_SCHEDULES, null, null, null, null, null, "$COLUMN_START_TIME_MS ASC").use { cursor ->
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
        }
        return result
    }

    /**
     * Stores the recordings, replacing rows with the same id.
     */
    fun insertScheduledRecordings(vararg recordings: ScheduledRecording) {
        // Getting writableDatabase may create the file or run onUpgrade on first access.
        val db = writableDatabase
        db.beginTransaction()
        try {
            // CONFLICT_REPLACE deletes any row with the same _id before inserting, so saving an
            // existing recording again overwrites its row.
            recordings.forEach { db.insertWithOnConflict(TABLE_SCHEDULES, null, toContentValues(it), SQLiteDatabase.CONFLICT_REPLACE) }
            db.setTransactionSuccessful()
        } finally {
            // The transaction commits only when setTransactionSuccessful was reached; if any write
            // threw, endTransaction rolls back all rows of this call.
            db.endTransaction()
        }
    }

    fun deleteScheduledRecordings(vararg recordings: ScheduledRecording) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Recordings with a null id are skipped, and an id with no row deletes nothing. Both
            // cases still commit.
            recordings.forEach { recording ->
                recording.id?.let { db.delete(TABLE_SCHEDULES, "$COLUMN_ID = ?", arrayOf(it)) }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun toContentValues(recording: ScheduledRecording) = ContentValues().apply {
        put(COLUMN_ID, recording.id)
        put(COLUMN_INPUT_ID, recording.inputId)
        put(COLUMN_CHANNEL_ID, recording.channelId)
        put(COLUMN_PROGRAM_ID, recording.programId)
        put(COLUMN_SERIES_RECORDING_ID, recording.seriesRecordingId)
        put(COLUMN_START_TIME_MS, recording.startTimeMs)
        put(COLUMN_END_TIME_MS, recording.endTimeMs)
        put(COLUMN_PROGRAM_TITLE, recording.programTitle)
        put(COLUMN_EPISODE_TITLE, recording.episodeTitle)
        put(COLUMN_SEASON_NUMBER, recording.seasonNumber)
        put(COLUMN_EPISODE_NUMBER, recording.episodeNumber)
        put(COLUMN_PROGRAM_DESCRIPTION, recording.programDescription)
        put(COLUMN_PROGRAM_LONG_DESCRIPTION, recording.programLongDescription)
        put(COLUMN_PROGRAM_POSTER_ART_URI, recording.programPosterArtUri)
        put(COLUMN_RECORDED_PROGRAM_ID, recording.recordedProgramId)
        // Null enums are stored as SQL NULL; fromCursor reads these back as null.
        put(COLUMN_STATE, recording.state?.value)
        put(COLUMN_FAILED_REASON, recording.failedReason?.value)
    }

    private fun fromCursor(cursor: Cursor): ScheduledRecording {
        fun string(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
        // Returns null for SQL NULL instead of the 0 that getInt would give, so a missing state
        // stays null.
        fun int(column: String) = cursor.getColumnIndexOrThrow(column).let { if (cursor.isNull(it)) null else cursor.getInt(it) }
        // State and failed reason are mapped back by finding the enum constant whose value equals
        // the stored integer. An integer that no constant carries gives null.
        return ScheduledRecording(
            id = string(COLUMN_ID),
            inputId = string(COLUMN_INPUT_ID),
            channelId = string(COLUMN_CHANNEL_ID),
            programId = string(COLUMN_PROGRAM_ID),
            seriesRecordingId = string(COLUMN_SERIES_RECORDING_ID),
            startTimeMs = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_START_TIME_MS)),
            endTimeMs = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_END_TIME_MS)),
            programTitle = string(COLUMN_PROGRAM_TITLE),
            episodeTitle = string(COLUMN_EPISODE_TITLE),
            seasonNumber = string(COLUMN_SEASON_NUMBER),
            episodeNumber = string(COLUMN_EPISODE_NUMBER),
            programDescription = string(COLUMN_PROGRAM_DESCRIPTION),
            programLongDescription = string(COLUMN_PROGRAM_LONG_DESCRIPTION),
            programPosterArtUri = string(COLUMN_PROGRAM_POSTER_ART_URI),
            recordedProgramId = string(COLUMN_RECORDED_PROGRAM_ID),
            state = int(COLUMN_STATE)?.let { state -> RecordingState.values().firstOrNull { it.value == state } },
            failedReason = int(COLUMN_FAILED_REASON)?.let { reason -> RecordingFailedReason.values().firstOrNull { it.value == reason } }
        )
    }

    companion object {
        const val DATABASE_NAME = "dvr.db"
        /**
         * Raising this number makes onUpgrade run on existing installs, which drops all stored
         * schedules.
         */
        const val DATABASE_VERSION = 1

        const val TABLE_SCHEDULES = "schedules"

        /**
         * The id column is named _id, the row id column name that Android cursor adapters look
         * for.
         */
        const val COLUMN_ID = "_id"
        const val COLUMN_INPUT_ID = "input_id"
        const val COLUMN_CHANNEL_ID = "channel_id"
        const val COLUMN_PROGRAM_ID = "program_id"
        const val COLUMN_SERIES_RECORDING_ID = "series_recording_id"
        const val COLUMN_START_TIME_MS = "start_time_utc_millis"
        const val COLUMN_END_TIME_MS = "end_time_utc_millis"
        const val COLUMN_PROGRAM_TITLE = "program_title"
        const val COLUMN_EPISODE_TITLE = "episode_title"
        const val COLUMN_SEASON_NUMBER = "season_number"
        const val COLUMN_EPISODE_NUMBER = "episode_number"
        const val COLUMN_PROGRAM_DESCRIPTION = "program_description"
        const val COLUMN_PROGRAM_LONG_DESCRIPTION = "program_long_description"
        const val COLUMN_PROGRAM_POSTER_ART_URI = "program_poster_art_uri"
        const val COLUMN_RECORDED_PROGRAM_ID = "recorded_program_id"
        const val COLUMN_STATE = "state"
        const val COLUMN_FAILED_REASON = "failed_reason"
    }
}
