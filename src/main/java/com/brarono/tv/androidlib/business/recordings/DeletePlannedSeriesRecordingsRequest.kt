/*
 * Removes the planned recordings of a series, choosing the route by what TVChannelManager returns
 * for the given channel id. Callers chain the setters and then get() runs one of two paths. On a
 * TIF channel it works locally through DvrDataManagerImpl and DvrManager. Otherwise it builds and
 * executes a DeleteSubscriptionRequest aimed at STBManager.npvrstb. Both paths report to the
 * inherited mListener and mErrorListener.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.recordings.DeleteSubscriptionRequest
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.tif.recordings.DvrManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.stb.STBManager

@ExperimentalStdlibApi
class DeletePlannedSeriesRecordingsRequest : BusinessRequest<Any>() {
    private var mDevice: String? = null
    private var mChannel: String? = null
    private var mProgram: String? = null
    private var mSeason: String? = null
    private var mSeries: String? = null
    private var mTitle: String? = null
    /**
     * Defaults to true, so the remote path sends doNotLog(true) unless doNotLog(false) was called.
     */
    private var mDoNotLog = true

    fun device(deviceId: String): DeletePlannedSeriesRecordingsRequest {
        mDevice = deviceId
        return this
    }

    fun title(title: String?): DeletePlannedSeriesRecordingsRequest {
        mTitle = title
        return this
    }

    fun channel(channel: String): DeletePlannedSeriesRecordingsRequest {
        mChannel = channel
        return this
    }

    fun program(program: String): DeletePlannedSeriesRecordingsRequest {
        mProgram = program
        return this
    }

    fun season(season: String): DeletePlannedSeriesRecordingsRequest {
        mSeason = season
        return this
    }

    fun series(series: String): DeletePlannedSeriesRecordingsRequest {
        mSeries = series
        return this
    }

    fun doNotLog(doNotLog: Boolean): DeletePlannedSeriesRecordingsRequest {
        mDoNotLog = doNotLog
        return this
    }

    override fun get() {
        val channel = TVChannelManager.getCurrentChannel(mChannel)
        // Comparing with true sends both an unknown channel id (null result) and a non-TIF channel
        // to the remote branch.
        if (channel?.isTif == true) {
            try {
                // Success is reported once the planned recordings of the series recording matching
                // mSeries are removed. If none matches, there is nothing to remove and success is reported.
                DvrDataManagerImpl.getSeriesRecordingBySeriesRecordingId(mSeries)?.let { DvrManager.removePlannedSeriesRecordings(it); mListener?.onSuccess(null); } ?: mListener?.onSuccess(null)
            } catch (e: Exception) {
                // Any exception thrown in the try block is reduced to an ErrorResponse that
                // carries only its message.
                val error = ErrorResponse()
                error.errorMessage = e.message
                mErrorListener.onError(error)
            }
        } else {
            // Null fields are sent as empty strings: with mSeries null and no npvrstb, both series
            // and device are "". The device sent is the npvrstb id, not the value given to
            // device().
            DeleteSubscriptionRequest()
                .doNotLog(mDoNotLog)
                .title(mTitle)
                .series(mSeries ?: "")
                .device(STBManager.npvrstb?.id ?: "")
                .channel(mChannel ?: "")
                .onSuccess(mListener)
                .onFailure(mErrorListener)
                .execute()
        }
    }
}
