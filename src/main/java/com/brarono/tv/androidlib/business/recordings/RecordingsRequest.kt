package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.SeriesRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.tif.recordings.DvrDataManagerImpl
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList

/**
 * Request class to get all [Recording]s.
 */
class RecordingsRequest : BusinessRequest<RecordingList>() {

    private var mRequests = ArrayList<NetworkRequest<*>?>()
    private val mSeries = ArrayList<String?>()
    private var mOutstandingRequests = 0
    private var mResponse = RecordingList()
    private var mDevice: String? = null

    /**
     * Sets the device that all recordings should be retrieved from.
     */
    fun device(deviceId: String?): RecordingsRequest {
        mDevice = deviceId
        return this
    }

    /**
     * Executes the request asynchronously with parameters specified.
     */
    override fun get() {
        // For the "TIF_STB_ID" device in the live app, only local TIF recordings are returned and
        // no network request is made. mResponse is still an empty list here.
        if (mDevice == "TIF_STB_ID" && LibrarySettings.isLiveApp) {
            mListener?.onSuccess(addTifRecordings(mResponse))
            return
        }

        val request = com.brarono.tv.androidlib.core.recordings.RecordingsRequest()
            .apply { mDevice?.let { device(it) } }
            .onSuccess { r ->
                mResponse = r ?: RecordingList()
                // With no device set, the live app merges TIF recordings into the API list.
                if (LibrarySettings.isLiveApp && mDevice == null)
                    mResponse = addTifRecordings(mResponse)

                // retrieve series for series recordings that don't have a title from the API
                r?.recordings?.forEach { recording ->
                    if (recording.seasonOrdinal == 0 && recording.series != null
                        && !mSeries.contains(recording.series) && !recording.isTIF)
                        // mSeries makes each series id fetched once, even when several recordings
                        // share it. TIF recordings and recordings with a non-zero seasonOrdinal
                        // are skipped.
                        addSeriesRequest(recording)
                }

                // set the amount of requests we need to wait for
                mOutstandingRequests = mRequests.size

                // get series for series recordings that don't have a title yet
                if (mOutstandingRequests == 0)
                    mListener?.onSuccess(mResponse)
                else
                    for (next in mRequests)
                        // The counter is set before any series request starts, so checkDone cannot
                        // reach zero while requests are still waiting to start.
                        next?.execute()
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // In the live app with no device set, an API failure still succeeds with the
                    // TIF recordings alone.
                    if (LibrarySettings.isLiveApp && mDevice == null)
                        mListener?.onSuccess(addTifRecordings(mResponse))
                    else
                        mErrorListener.onError(error)
                }
            })
        request.execute()
    }

    /**
     * Adds a request to the list to get the series for the given TR.
     * Used to get the names of the series for recordings.
     *
     * @param recording [Recording] to get series for.
     */
    private fun addSeriesRequest(recording: Recording) {
        val series = recording.series
        if (series != null) {
            mSeries.add(series)
            mRequests.add(SeriesRequest().id(series)
                .onSuccess { r ->

                    // series title is not part of the individual TRs,
                    // so update all TRs of this series in the response list with it.
                    val recordings = mResponse.recordings
                    if (recordings != null) {
                        if (r != null && r.seasons != null && r.seasons!!.isNotEmpty()) {
                            for (recordingNext in recordings) {
                                // Only recordings with seasonOrdinal 0 get the series title. A
                                // series response with no seasons leaves every title unchanged.
                                if (recordingNext!!.seasonOrdinal == 0 && recordingNext.series == r.id)
                                    recordingNext.title = r.title
                            }
                        }
                    }

                    checkDone()
                }
                .onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        // A failed series lookup still counts down, so the listener still fires
                        // and that series stays without a title.
                        checkDone()
                    }
                }))
        }
    }

    /**
     * If no outstanding requests are left then calls success listener.
     */
    private fun checkDone() {
        synchronized(mOutstandingRequests) {
            // Each series request decrements the counter once, and the guard keeps it at zero or
            // above. With 3 series requests the count starts at 3, and the third completion
            // reaches 0 and calls onSuccess.
            if (mOutstandingRequests > 0) mOutstandingRequests--
            if (mOutstandingRequests <= 0) {
                mListener?.onSuccess(mResponse)
            }
        }
    }

    /**
     * Fills the given [RecordingList] with TIF recordings, if they exist.
     *
     * @param recordingList [RecordingList] to add TIF [Recording]s to.
     * @return [RecordingList] containing TIF recordings.
     */
    private fun addTifRecordings(recordingList: RecordingList): RecordingList {
        DvrDataManagerImpl.fillRecordingList(recordingList)
        // Filtering runs after the TIF recordings are added, so it sees the merged list.
        recordingList.filterAdultIfNeeded()
        return recordingList
    }
}
