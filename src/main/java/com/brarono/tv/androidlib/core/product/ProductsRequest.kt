/*
 * Fetches the complete shop product list, with no parameters, and forwards the result, which may
 * be null, or the error to the request's listeners.
 */
package com.brarono.tv.androidlib.core.product

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.product.backend.ShopProductList
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * Requests the list of shop products.
 */
class ProductsRequest : NetworkRequest<ShopProductList>() {

    override fun execute(): NetworkRequest<*> {
        super.execute()
        call = ServiceSupplier.productService.getShopProductList()

        NetworkManager.enqueue(call, object : DefaultCallback<ShopProductList>() {
            override fun onSuccess(response: ShopProductList?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        // Returns itself as the handle for the call that was just enqueued, unlike the variants
        // that return null when nothing is sent.
        return this
    }
}
