package com.brarono.tv.androidlib.core.vod

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.Vod
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

/**
 * Request used to get the details of Vod asset.
 */
class VodDetailRequest : NetworkRequest<Vod>() {
    /**
     * The identification of the asset to get. Required field.
     */
    private var mId: String? = null
    private val TAG = javaClass.canonicalName ?: "VodDetailRequest"

    /**
     * Set the id required to get the details of a Vod asset.
     *
     * @param id The vod id.
     * @return This request.
     */
    fun id(id: String): VodDetailRequest {
        mId = id
        return this
    }

    public override fun execute(): NetworkRequest<Vod>? {
        super.execute()

        // super.execute() has already run. Without an id no call is made, and null is returned
        // instead of this, so callers must handle a null result.
        if (mId == null) {
            Log.d(TAG, "ID not specified")
            return null
        }

        this.call = ServiceSupplier.vodService.getVodDetail(mId!!)
        NetworkManager.enqueue(
            this.call,
            object : DefaultCallback<Vod>() {
                override fun onSuccess(response: Vod?) {
                    // Re-apply each stream's resolution through its setter.
                    if (response?.streams != null) {
                        for (stream in response.streams ?: ArrayList()) {
                            // The self-assignment still invokes the resolution setter for every
                            // stream. Removing it skips that call.
                            stream.resolution = stream.resolution
                        }
                    }
                    val seasons = response?.seasons
                    // Sorts seasons ascending by season number in place, e.g. 3, 1, 2 becomes 1,
                    // 2, 3.
                    seasons?.sortWith(Comparator { o1, o2 -> o1.season - o2.season })
                    response?.seasons = seasons
                    // A null response is delivered as an empty Vod.
                    successListener?.onSuccess(response ?: Vod())
                }

                public override fun onError(error: ErrorResponse) {
                    failureListener!!.onErrorResponse(error)
                }
            }
        )

        return this
    }
}
