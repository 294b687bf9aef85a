/*
 * Loads recordings and channel rights together and builds a recordings page from both. get()
 * queues two sub-requests in a BundledRequestExecutor, and each one's listener writes its result
 * into a field. The block passed to set then reads those fields and either hands the factory's
 * page to the success listener or reports an error. The setters must be called before get(),
 * because the sub-requests read device, pageType and folder.
 */
package com.brarono.tv.androidlib.business.recordings

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.RecordingsPage
import com.brarono.tv.androidlib.data.recording.RecordingsPageFactory

/**
 * Request class for getting a [RecordingsPage].
 */
class RecordingsPageRequest : BusinessRequest<RecordingsPage>() {

    /**
     * Filled in by the sub-request listeners and read only in the block passed to set.
     */
    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private var device: String? = null
    private var recordingList: RecordingList? = null
    private var allChannelRights: List<ChannelRightHolder>? = null

    private val factory = RecordingsPageFactory()

    /**
     * Sets the page type.
     */
    fun pageType(pageType: PageType?): RecordingsPageRequest {
        this.pageType = pageType
        return this
    }

    /**
     * Sets the folder to retrieve recordings from.
     */
    fun folder(folder: RecordingsFolder?): RecordingsPageRequest {
        this.folder = folder
        return this
    }

    /**
     * Sets the device to get the page from.
     */
    fun device(device: String?): RecordingsPageRequest {
        this.device = device
        return this
    }

    /**
     * Executes the request asynchronously.
     */
    override fun get() {
        BundledRequestExecutor().apply {
            add(getRecordingsRequest())
            add(getAllChannelRightsRequest())
            set {
                // Missing channel rights only count as an error when the device is not
                // "TIF_STB_ID". For that device, the page is built even with null rights.
                if (allChannelRights == null && device != "TIF_STB_ID")
                    mErrorListener.onError(ErrorResponse("error_general"))
                else {
                    val page = factory.create(recordingList, allChannelRights, pageType, folder)
                    mListener?.onSuccess(page)
                }
            }
            execute()
        }
    }

    /**
     * Gets request to get all recordings.
     * Also filters recording list by required page type.
     *
     * @return [BusinessRequest] for getting all recordings.
     */
    private fun getRecordingsRequest() = RecordingsRequest()
        .device(device)
        .responseListener { response ->
            recordingList = when (pageType) {
                // A null or other page type falls to the else branch and keeps the whole response
                // unfiltered.
                PageType.RECORDINGS_RECORDED_PAGE  -> response?.recorded()
                PageType.RECORDINGS_PLANNED_PAGE   -> response?.planned()
                PageType.RECORDINGS_CONFLICT_PAGE  -> response?.conflicts()
                PageType.RECORDINGS_EXPIRE_PAGE    -> response?.expired()
                PageType.SEARCH_PAGE               -> response?.recordingSearchSort()
                else                               -> response
            }

            // With a series folder, the list is narrowed to that series. Without one, it is
            // grouped by series unless it is the expire page or is already grouped.
            val seriesFolder = folder?.series
            if (seriesFolder == null) {
                if (pageType != PageType.RECORDINGS_EXPIRE_PAGE && recordingList?.groupedBySeries == false)
                    recordingList = recordingList?.groupBySeries()
            } else {
                recordingList = recordingList?.series(seriesFolder)
            }
        }
        .failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // The caller gets a fixed error id instead of the original error's details.
                mErrorListener.onError(ErrorResponse("error_recording_box_unreachable"))
            }
        })

    /**
     * Gets request to get all channels with rights.
     *
     * @return [BusinessRequest] for getting channels with rights.
     */
    private fun getAllChannelRightsRequest() =
        AllChannelRightsRequest()
            .onSuccess { r ->
                allChannelRights = r
            }
            .onFailure(object : ErrorListener() {
                // A failure here is swallowed and leaves allChannelRights null, which the check in
                // get() then reports as an error.
                override fun onError(error: ErrorResponse) {}
            })
}
