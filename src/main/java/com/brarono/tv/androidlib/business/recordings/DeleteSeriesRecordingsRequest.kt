/*
 * Deletes the recordings of a series and picks the route by the channel found for the channel id.
 * On a TIF channel the list given to recordings() is removed locally through DvrManager. Otherwise
 * a DeleteRecordingsRequest carrying series, device and channel is executed.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.recordings.DeleteRecordingsRequest
import com.brarono.tv.androidlib.core.tif.recordings.DvrManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STBManager

@ExperimentalStdlibApi
class DeleteSeriesRecordingsRequest : BusinessRequest<Any>() {
    private var mDevice: String? = null
    private var mChannel: String? = null
    private var mProgram: String? = null
    private var mSeason: String? = null
    private var mSeries: String? = null
    private var mTitle: String? = null
    /**
     * Only the TIF path reads this list, and there it alone decides what is deleted; mSeries plays
     * no part in that path.
     */
    private var mRecordingList: RecordingList? = null

    fun device(deviceId: String): DeleteSeriesRecordingsRequest {
        mDevice = deviceId
        return this
    }

    fun title(title: String?): DeleteSeriesRecordingsRequest {
        mTitle = title
        return this
    }

    fun recordings(recordingList: RecordingList?): DeleteSeriesRecordingsRequest {
        mRecordingList = recordingList
        return this
    }

    fun channel(channel: String): DeleteSeriesRecordingsRequest {
        mChannel = channel
        return this
    }

    fun program(program: String): DeleteSeriesRecordingsRequest {
        mProgram = program
        return this
    }

    fun season(season: String): DeleteSeriesRecordingsRequest {
        mSeason = season
        return this
    }

    fun series(series: String): DeleteSeriesRecordingsRequest {
        mSeries = series
        return this
    }

    override fun get() {
        val channel = TVChannelManager.getCurrentChannel(mChannel)
        if (channel?.isTif == true) {
            try {
                // A null mRecordingList passes null to deleteRecordings. onSuccess runs only if
                // that call returns without throwing.
                DvrManager.deleteRecordings(mRecordingList?.recordings)
                mListener?.onSuccess(null)
            } catch (e: Exception) {
                // A failure from the deletion becomes an ErrorResponse holding just the
                // exception's message.
                val error = ErrorResponse()
                error.errorMessage = e.message
                mErrorListener.onError(error)
            }
        } else {
            // Only series, device and channel reach the remote request, with nulls sent as "". The
            // device comes from STBManager.npvrstb, not from device().
            DeleteRecordingsRequest()
                .series(mSeries ?: "")
                .device(STBManager.npvrstb?.id ?: "")
                .channel(mChannel ?: "")
                .onSuccess(mListener)
                .onFailure(mErrorListener)
                .execute()
        }
    }
}
