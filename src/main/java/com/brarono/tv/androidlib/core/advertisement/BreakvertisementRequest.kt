/*
 * Requests the advertisement list for the stream being played, identified by a stream id and a
 * manifest id. Both are set through chained setters before execute is called. execute passes them
 * to the service with a fresh device ActionFilter and enqueues the call. On success the list is
 * pruned in place of ads whose action is not allowed, and a null body reaches the listener as an
 * empty list. Errors go straight to the failure listener.
 */
package com.brarono.tv.androidlib.core.advertisement

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import java.util.ArrayList

/**
 * This request handles advertisement requests
 */
class BreakvertisementRequest : NetworkRequest<ArrayList<AdvertisementResponse>>() {

    private var mStreamId: String? = null

    /**
     * The ID of the stream the player is currently streaming
     */
    fun streamId(id: String?): BreakvertisementRequest {
        mStreamId = id
        return this
    }

    private var mManifestId: String? = null

    /**
     * The ID of the manifest for the stream the player is currently streaming
     */
    fun manifestId(id: String?): BreakvertisementRequest {
        mManifestId = id
        return this
    }


    override fun execute(): NetworkRequest<ArrayList<AdvertisementResponse>> {
        super.execute()
        call = ServiceSupplier.ssService.getBreakvertisement(streamId = mStreamId,
                manifestId = mManifestId,
                actionFilter = ActionFilter().addDefaultForCurrentDevice())
        NetworkManager.enqueue(call, object : DefaultCallback<ArrayList<AdvertisementResponse>>() {
            override fun onSuccess(response: ArrayList<AdvertisementResponse>?) {
                // The pruning changes the same list instance before the listener receives it. A
                // null response is skipped inside the filter and then replaced by an empty list.
                filterOutAdsWithInvalidAction(response)
                successListener?.onSuccess(response ?: arrayListOf())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    private fun filterOutAdsWithInvalidAction(advertisements: ArrayList<AdvertisementResponse>?) {
        advertisements?: return
        // The loop walks from the end so removeAt never shifts an element that is still unchecked.
        // With three ads, removing index 1 leaves index 0 in place for the next step.
        var i = advertisements.size-1
        while (i >= 0) {
            // Comparing with false keeps ads whose action is null, because null == false is false.
            // Only an action whose isAllowed() returns false removes its ad.
            if(advertisements[i].action?.isAllowed() == false) {
                advertisements.removeAt(i)
            }
            i--
        }
    }
}
