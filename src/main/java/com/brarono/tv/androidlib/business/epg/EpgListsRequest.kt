/*
 * Gathers the channel list for the EPG in a chain: channel rights first, then filtered channels,
 * then recordings, all written into one EpgListsResponse that the listener receives. If rights or
 * channels fail, checkDisplayTifChannels may fall back to the browsable TIF channels. A recordings
 * failure still reports success, just without recordings.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.page.Adult

import java.util.ArrayList

class EpgListsRequest : BusinessRequest<EpgListsResponse>() {

    private var mReplay: Boolean = false
    private var mAdult: Boolean = false
    /**
     * Filled step by step by the chained callbacks and passed whole to the listener.
     */
    private var mResponse: EpgListsResponse = EpgListsResponse()

    fun replay(replay: Boolean): EpgListsRequest {
        mReplay = replay
        return this
    }

    fun includeAdultChannels(adult: Boolean): EpgListsRequest {
        mAdult = adult
        return this
    }

    private fun getRemainingData(allChannelRights: ArrayList<ChannelRightHolder>?) {
        //TVChannels and recordings
        if (allChannelRights != null) {
            // If several holders match this device id, the last one's rights are kept; if none
            // match, myChannelRights stays null.
            for (holders in allChannelRights) {
                if (holders.box?.id == UserPreferences.deviceId) {
                    mResponse.myChannelRights = holders.channelRights
                }
            }
        }

        // Including adult channels picks Adult.ANY instead of Adult.FALSE. Replay mode passes the
        // replay play rights instead of the linear ones, along with the negated replay flag.
        TVChannelManager.retrieveAndGetChannels(TVChannelManager.ChannelFilterConfiguration(
                mAdult,
                !mReplay,
                if (mAdult) Adult.ANY else Adult.FALSE,
                allChannelRights,
                if (mReplay) UserPreferences.getPlayRightsReplay() else UserPreferences.getPlayRightsLinear(),
                false),
                { tvChannelList ->
                    mResponse.channels = tvChannelList
                    getRecording()
                },
                object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        checkDisplayTifChannels(error)
                    }
                })
    }

    private fun getRecording() {
        RecordingsRequest()
                .failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        //Recordings are optional, report success without them
                        mListener?.onSuccess(mResponse)
                    }
                })
                .responseListener { response ->
                    mResponse.recordings = response

                    mListener?.onSuccess(mResponse)
                }
                .get()
    }

    /**
     * The rights response is stored in the response before it is used to filter the channels.
     */
    override fun get() {
        AllChannelRightsRequest()
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    checkDisplayTifChannels(error)
                }
            })
            .onSuccess { response ->
                mResponse.allChannelRights = response
                getRemainingData(response)
            }
            .execute()
    }

    private fun checkDisplayTifChannels(error: ErrorResponse) {
        // The fallback works only in the live app, outside replay mode and with a non-empty
        // browsable list, and allChannelRights stays unset if the rights load failed. In any other
        // case the error goes to the error listener.
        if (LibrarySettings.isLiveApp && !mReplay && ChannelDataManager.getBrowsableChannelList().isNotEmpty()) {
            mResponse.channels = ArrayList(ChannelDataManager.getBrowsableChannelList())
            getRecording()
        } else {
            mErrorListener.onError(error)
        }
    }
}
