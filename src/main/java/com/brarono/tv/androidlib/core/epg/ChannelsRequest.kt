/*
 * Requests the channel list from the EPG service and passes it to the success listener, or passes
 * the error to the failure listener; execute returns this request.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class ChannelsRequest : NetworkRequest<List<TVChannel>>() {

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        call = ServiceSupplier.epgService.getChannels()

        NetworkManager.enqueue(call as? Call<List<TVChannel>>,
            object : DefaultCallback<List<TVChannel>>() {
            override fun onSuccess(response: List<TVChannel>?) {
                // A null body becomes an empty list.
                successListener?.onSuccess(response ?: emptyList())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
