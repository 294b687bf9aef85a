package com.brarono.tv.androidlib.core.advertisement

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * This request handles not-subscribed advertisement requests.
 *
 * It includes the action for the provided content, if any.
 */
class NotSubscribedAdvertisementRequest : NetworkRequest<AdvertisementResponse>() {

    private var mId: String? = null

    /**
     * The id of the content you want to get an ad for.
     */
    fun id(id: String): NotSubscribedAdvertisementRequest {
        mId = id
        return this
    }

    private var mContentType: StreamType? = null

    /**
     * The content type of the stream.
     */
    fun contentType(type: StreamType): NotSubscribedAdvertisementRequest {
        mContentType = type
        return this
    }


    /**
     * Because this has a default, a resolution is always sent even if resolution() is never
     * called.
     */
    private var mResolution = StreamResolutionType.HD

    /**
     * The resolution of the stream.
     *
     * This defaults to [StreamResolutionType.HD]
     */
    fun resolution(resolution: StreamResolutionType): NotSubscribedAdvertisementRequest {
        mResolution = resolution
        return this
    }


    override fun execute(): NetworkRequest<AdvertisementResponse> {
        super.execute()

        // mContentType and mId stay null if their setters were not called, and they are passed on
        // as they are. The returned action is not checked with isAllowed() here; only the action
        // filter is sent to the service.
        call = ServiceSupplier.acsService.getNotSubscribedAdvertisement(contentType = mContentType, id = mId,
                resolution = mResolution,
                actionFilter = ActionFilter().addDefaultForCurrentDevice())
        NetworkManager.enqueue(call, object : DefaultCallback<AdvertisementResponse>() {
            override fun onSuccess(response: AdvertisementResponse?) {
                // A null body becomes an empty AdvertisementResponse, so the listener always gets
                // an object.
                successListener?.onSuccess(response ?: AdvertisementResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
