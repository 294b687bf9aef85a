package com.brarono.tv.androidlib.core.vod

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.VodBundle
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/** Make a request for a collection of bundles for a particular category or tag.  */
class VodBundlesRequest : NetworkRequest<VodBundle>() {
    /** The identification of the bundle to get.  */
    private var mId: String? = null

    /**
     * Set the id used to get a bundle of information.
     *
     * @param id The id of the bundle to get.
     * @return This request.
     */
    fun id(id: String): VodBundlesRequest {
        mId = id
        return this
    }

    public override fun execute(): NetworkRequest<VodBundle> {
        super.execute()
        // mId is passed as is. If id() was never called, it is still null here, because this
        // request does no null check.
        this.call = ServiceSupplier.vodService.getVodBundles(mId)
        NetworkManager.enqueue(
            this.call,
            object : DefaultCallback<VodBundle>() {
                override fun onSuccess(response: VodBundle?) {
                    if (successListener != null) {
                        // A null body is replaced by an empty VodBundle, so a registered success
                        // listener never receives null.
                        successListener!!.onSuccess(response ?: VodBundle())
                    }
                }

                public override fun onError(error: ErrorResponse) {
                    failureListener!!.onErrorResponse(error)
                }
            }
        )

        return this
    }
}
