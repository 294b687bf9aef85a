package com.brarono.tv.androidlib.core.product

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.product.backend.ShopProductSubscribe
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

/**
 * Subscribes the user to a shop product.
 */
class SubscribeToProductRequest : NetworkRequest<Any>() {
    /**
     * Both fields start empty, and execute refuses to send while either is still empty.
     */
    private var mProductId = ""
    private var mPinCode = ""

    /**
     * Set the product Id to subscribe to
     *
     * @param id Product Id
     * @return Request's instance for easy concatenation
     */
    fun productId(id: String): SubscribeToProductRequest {
        mProductId = id
        return this
    }


    /**
     * Set the pin code that confirms the subscription
     *
     * @param pin Pin Code
     * @return Request's instance for easy concatenation
     */
    fun pinCode(pin: String): SubscribeToProductRequest {
        mPinCode = pin
        return this
    }

    private val body: ShopProductSubscribe
        get() {
            // The single product id is wrapped in a one-item list.
            val body = ShopProductSubscribe(mPinCode, arrayListOf(mProductId))
            Log.d(TAG, "ShopProductSubscribe: $body")
            return body
        }

    override fun execute(): NetworkRequest<*>? {
        super.execute()
        // An empty product id returns null without calling either listener.
        if (mProductId.isEmpty()) {
            Log.d(TAG, "Empty product ID -> request not executed")
            return null
        }

        // An empty pin code also returns null, with no listener called.
        if (mPinCode.isEmpty()) {
            Log.d(TAG, "Empty pin code -> request not executed")
            return null
        }

        call = ServiceSupplier.productService.subscribeToProduct(body = body)

        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                // The response is untyped (Any), so it is only logged and passed on.
                Log.d(TAG, "Response: $response")
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    companion object {
        /**
         * Fixed tag used by every log call in this class.
         */
        private const val TAG = "SubscribeToProduct"
    }
}
