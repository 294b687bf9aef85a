/*
 * Asks the pricing service to create a quote for the bundle named through id, with a body carrying
 * this device's id. execute enqueues the call. A successful quote is first cached in QuoteManager
 * and then handed to the success listener. Errors reach the failure listener unchanged.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.price.CreateBundleQuote3
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log
import retrofit2.Call

class CreateBundleQuoteRequest : NetworkRequest<Quote>() {
    private val TAG = CreateBundleQuoteRequest::class.java.canonicalName ?: "CreateBundleQuoteRequest"

    private var mId: String? = null

    // Body
    val body: CreateBundleQuote3?
        get() {
            // If building the body or reading the device id throws, the message is logged at debug
            // level and the getter yields null. execute then sends that null as the body rather
            // than stopping.
            try {
                val body = CreateBundleQuote3()
                body.deviceId = UserPreferences.deviceId
                return body
            } catch (e: Exception) {
                Log.d(TAG, e.message)
            }

            return null
        }

    fun id(id: String?): CreateBundleQuoteRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<Quote> {
        super.execute()

        call = ServiceSupplier.pricingService.createBundleQuote(id = mId, body = body)

        NetworkManager.enqueue(call as? Call<Quote>, object : DefaultCallback<Quote>() {
            override fun onSuccess(response: Quote?) {
                QuoteManager.addQuoteToCache(response)
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
