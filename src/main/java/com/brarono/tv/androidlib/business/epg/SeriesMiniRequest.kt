/*
 * Fetches a series' detail through SeriesRequest and returns it wrapped in a Series whose other
 * fields stay at their defaults. The caller must set id() before get().
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.SeriesRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

// Loads only the SeriesDetail data of a series
class SeriesMiniRequest : BusinessRequest<Series>() {
    /**
     * One Series instance is reused, so each successful get() overwrites its detail and returns
     * the same object.
     */
    private val series: Series = Series()
    private var id: String? = null

    fun id(id: String): SeriesMiniRequest {
        this.id = id
        return this
    }

    override fun get() {
        if (id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        SeriesRequest()
            .id(id!!)
            .onSuccess {
                series.series = it
                mListener?.onSuccess(series)
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // Only the error code is passed on, in a new ErrorResponse.
                    mErrorListener.onErrorResponse(ErrorResponse(error.errorCode))
                }
            })
            .execute()
    }
}
