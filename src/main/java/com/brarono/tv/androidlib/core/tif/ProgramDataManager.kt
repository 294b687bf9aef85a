package com.brarono.tv.androidlib.core.tif

import android.content.ContentResolver
import android.content.Context
import android.media.tv.TvContract
import android.os.Handler
import android.os.Looper
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.tif.program.ChannelProgramQueryListener
import com.brarono.tv.androidlib.data.tif.program.Program
import com.brarono.tv.util.log.Log
import java.util.concurrent.ExecutorService

/**
 * Reads programs of the platform's TV inputs (TIF) from the TvContract program table: one program
 * by id, or a channel's schedule for a time range (queried on the executor, answered on the
 * looper's thread).
 */
object ProgramDataManager {

    private const val TAG = "ProgramDataManager"

    private var executor: ExecutorService? = null
    private var contentResolver: ContentResolver? = null
    private var handler: Handler? = null

    @Synchronized
    fun initProgramDataManager(context: Context, executor: ExecutorService, contentResolver: ContentResolver, looper: Looper) {
        this.executor = executor
        this.contentResolver = contentResolver
        this.handler = Handler(looper)
    }

    @Synchronized
    fun stop() {
        executor = null
        contentResolver = null
        handler = null
    }

    /** The program [programId] (of channel [channelId], when given), or null. Queries on the calling thread. */
    fun getProgram(channelId: String?, programId: String?): Program? {
        val resolver = contentResolver ?: return null
        val id = programId?.toLongOrNull() ?: return null
        return try {
            resolver.query(TvContract.buildProgramUri(id), Program.PROJECTION, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) Program.fromCursor(cursor) else null
            }?.takeIf { channelId == null || it.channelId == channelId }
        } catch (e: Exception) {
            Log.w(TAG, "Reading program $programId failed: ${e.message}")
            null
        }
    }

    /**
     * The programs of [channelId] between [fromTime] and [toTime] (epoch ms) as a schedule; an
     * unknown channel or a failed query gives an empty schedule.
     */
    fun getTVScheduleResponse(channelId: String, fromTime: Long, toTime: Long, listener: ChannelProgramQueryListener) {
        val resolver = contentResolver
        val runner = executor
        val answer = handler ?: Handler(Looper.getMainLooper())
        if (resolver == null || runner == null) {
            answer.post { listener.onSuccess(schedule(fromTime, toTime, emptyList())) }
            return
        }
        runner.execute {
            val programs = ArrayList<Program>()
            channelId.toLongOrNull()?.let { id ->
                try {
                    resolver.query(TvContract.buildProgramsUriForChannel(id, fromTime, toTime), Program.PROJECTION, null, null,
                        TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS)?.use { cursor ->
                        while (cursor.moveToNext()) {
                            programs.add(Program.fromCursor(cursor))
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Reading programs of channel $channelId failed: ${e.message}")
                }
            }
            val response = schedule(fromTime, toTime, programs.filter { it.isValid })
            answer.post { listener.onSuccess(response) }
        }
    }

    private fun schedule(fromTime: Long, toTime: Long, programs: List<Program>): TVScheduleResponse {
        return TVScheduleResponse().apply {
            from = fromTime
            until = toTime
            this.programs = programs.map { ScheduleTVShow(it) }.toMutableList()
        }
    }
}
