package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.util.EmptyBody
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * A request to change the watchlist for the current profile and a media Id.
 */
class SetWatchlistRequest : NetworkRequest<Any>() {

    private var mType: AssetType? = null
    private var mId: String? = null

    /**
     * The endpoint takes an empty body, built fresh on each read.
     */
    private val body: EmptyBody
        get() = EmptyBody()

    /**
     * Id is the media Id.
     * @param id The media Id
     * @return A set watchlist request
     */
    fun id(id: String): SetWatchlistRequest {
        mId = id
        return this
    }

    /**
     * The asset type
     * @param type The asset type
     * @return A set watchlist request
     */
    fun type(type: AssetType): SetWatchlistRequest {
        mType = type
        return this
    }

    /**
     * Execute the request. If the asset type or the media Id is not present, the failure listener
     * is notified and null is returned
     * @see setCall
     * @see NetworkManager
     * @see DefaultCallback
     */
    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // Unlike the reminder and settings requests, a missing type or id is reported to the
        // failure listener with a default ErrorResponse.
        if (mType == null || mId == null) {
            failureListener.onErrorResponse(ErrorResponse())
            return null
        }

        // The profile id is read when execute() runs, so the change applies to whichever profile
        // is current at that moment.
        call = ServiceSupplier.historyService.addWatchList(
                type = mType?.value,
                id = mId,
                profileId = ProfileManager.profileId,
                body = body
            )
        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {

            override fun onSuccess(response: Any?) {
                // No local cache is updated on success. A null response is replaced with a plain
                // object.
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }

        })

        return this
    }

}
