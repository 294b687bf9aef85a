/*
 * Builds a Series for one id by chaining requests: the core series first, then all channel rights,
 * then recordings, then, when allowed, the next episode to watch, each started from the success
 * callback of the one before. The result is sent to mListener only once the chain ends. id() has
 * to be called before get(). Failures of the series or rights request go to mErrorListener and
 * stop the chain. Failures of recordings or next episode are swallowed, so the Series is still
 * delivered without that part.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.LoadNextEpgEpisodeManager
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

class SeriesRequest : BusinessRequest<Series>() {

    private var mId : String? = null

    /**
     * Filled step by step across the callbacks and handed to the listener as this same instance.
     */
    private val mSeries = Series()

    override fun get() {
        val id = mId
        // Without an id no request is made; the caller gets an error response at once.
        if (id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        // Fully qualified because this class has the same simple name as the core request.
        val seriesRequest = com.brarono.tv.androidlib.core.epg.SeriesRequest()
        seriesRequest.id(id)
                .onSuccess { series ->
                    mSeries.series = series
                    AllChannelRightsRequest().onSuccess { rights ->
                        mSeries.allChannelRights = rights ?: arrayListOf()
                        RecordingsRequest()
                                .responseListener {
                                    mSeries.recordings = it
                                    getNextEpisode()
                                }.failureListener(object : ErrorListener() {
                                    override fun onError(error: ErrorResponse) {
                                        // A recordings failure still goes on to the next episode,
                                        // and recordings stay unset.
                                        getNextEpisode()
                                    }
                                })
                                .get()
                    }.onFailure(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            // Only the error code is passed on, not the rest of the original
                            // error.
                            mErrorListener.onErrorResponse(ErrorResponse(error.errorCode))
                        }
                    }).execute()
                }.onFailure(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        mErrorListener.onErrorResponse(ErrorResponse(error.errorCode))
                    }
                }).execute()
    }

    fun getNextEpisode(){
        // The next-episode lookup runs only with a session and when the watch button setting is
        // on; otherwise success is reported with what has been gathered so far.
        if(UserPreferences.sessionId != null  && GlobalSettingsManager.showSeriesWatchButton) {
            LoadNextEpgEpisodeManager().epg(mSeries.series)
                    .rights(mSeries.allChannelRights)
                    .responseListener({ epg -> // Use the updated next episode if available
                        if (epg != null) {
                            mSeries.watchNowSeriesDetail = epg
                        }
                        mListener?.onSuccess(mSeries)
                    })
                    .failureListener(object : ErrorListener() {
                        override fun onError(error: ErrorResponse) {
                            // A lookup failure still reports success, leaving watchNowSeriesDetail
                            // as it was.
                            mListener?.onSuccess(mSeries)
                        }
                    })
                    .get()
        } else {
            mListener?.onSuccess(mSeries)
        }
    }

    fun id(id: String): SeriesRequest {
        mId = id
        return this
    }
}
