/*
 * Fetches the manifest for an asset on a given stream from the stream service. Both ids are set by
 * chained setters, are nullable and are passed unchecked to getManifest(). execute() logs them,
 * enqueues the call and hands a non-null ManifestResponse to the success listener, while errors
 * pass unchanged to the failure listener.
 */
package com.brarono.tv.androidlib.core.player

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

class ManifestRequest : NetworkRequest<ManifestResponse>() {

    private var mStreamId: String? = null
    private var mAssetId: String? = null

    fun streamId(id: String?): ManifestRequest {
        mStreamId = id
        return this
    }

    fun assetId(id: String?): ManifestRequest {
        mAssetId = id
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        Log.d(TAG, "ManifestRequest for asset $mAssetId on stream $mStreamId")

        call = ServiceSupplier.ssService.getManifest(mStreamId, mAssetId)

        NetworkManager.enqueue(call, object : DefaultCallback<ManifestResponse>() {
            override fun onSuccess(response: ManifestResponse?) {
                // An empty body is replaced by a default ManifestResponse.
                successListener?.onSuccess(response ?: ManifestResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    companion object {
        private val TAG = "ManifestRequest"
    }

}
