/*
 * Requests the broadcast schedule of one show by id and passes the result to the success listener,
 * or the error to the failure listener; the id is set before execute.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class ShowScheduleRequest : NetworkRequest<TVShowDetail>() {


    private var mId: String? = null


    fun id(id: String?): ShowScheduleRequest {
        // A null id is ignored, so an id set earlier stays in place.
        if (id == null) {
            return this
        }
        mId = id

        return this
    }


    override fun execute(): NetworkRequest<*>? {
        super.execute()


        // The call is made even when no id has been set.
        call = ServiceSupplier.epgService.getShowSchedule(mId)

        NetworkManager.enqueue(call, object : DefaultCallback<TVShowDetail>() {

            override fun onSuccess(response: TVShowDetail?) {
                successListener?.run {
                    // A null response becomes an empty TVShowDetail, so the listener never
                    // receives null.
                    onSuccess(response ?: TVShowDetail())
                }
            }


            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
