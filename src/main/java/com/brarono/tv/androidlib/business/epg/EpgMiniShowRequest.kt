/*
 * Fetches one show's detail by id through ShowDetailRequest and reports it to the listeners
 * inherited from BusinessRequest; id() must be called before get().
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.epg.ShowDetailRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVShowDetail

class EpgMiniShowRequest : BusinessRequest<TVShowDetail>() {

    private var mId: String? = null

    override fun get() {
        val id = this.mId
        // Without an id no network call is made, and the error listener gets an error carrying
        // only this message.
        if (id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        ShowDetailRequest()
            .id(id)
            .onSuccess { response ->
                mListener?.onSuccess(response)
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // Only the error code is carried into the new ErrorResponse.
                    mErrorListener.onErrorResponse(ErrorResponse(error.errorCode))
                }
            })
            .execute()
    }

    fun id(id: String): EpgMiniShowRequest {
        mId = id
        return this
    }
}
