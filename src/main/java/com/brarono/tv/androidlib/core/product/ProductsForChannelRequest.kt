/*
 * Fetches the shop products offered for one channel and forwards the list, or the error, to the
 * request's listeners. channelId() must be called first; without it execute() only logs a warning.
 */
package com.brarono.tv.androidlib.core.product

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.product.backend.ShopProductList
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

/**
 * Requests the shop products of a channel.
 */
class ProductsForChannelRequest : NetworkRequest<ShopProductList>() {
    private val TAG = ProductsForChannelRequest::class.java.simpleName
    private var mChannelId: String? = null

    /**
     * Set the Channel Id
     *
     * @param id Channel Id
     * @return Request's instance for easy concatenation
     */
    fun channelId(id: String): ProductsForChannelRequest {
        mChannelId = id
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()
        // super.execute() has already run, but no call is made and neither listener is notified on
        // this path, so callers see only the null return.
        if (mChannelId == null) {
            Log.w(TAG, "Channel ID not specified. Request not executed.")
            return null
        }

        // mChannelId is passed as it is; the null check above is the only validation.
        call = ServiceSupplier.productService.getShopChannelProductList(channelId = mChannelId)

        NetworkManager.enqueue(call, object : DefaultCallback<ShopProductList>() {
            override fun onSuccess(response: ShopProductList?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

}
