/*
 * Requests a new VOD quote for the item named by id and sends an empty CreateVodQuote3 body.
 * execute enqueues the call. A successful quote is first added to QuoteManager's cache and then
 * passed to the success listener. Any error goes to the failure listener.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.player.CreateVodQuote3
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class CreateVodQuoteRequest : NetworkRequest<Quote>() {
    private val TAG = CreateVodQuoteRequest::class.java.canonicalName ?: "CreateVodQuoteRequest"

    private var mId: String? = null

    // Body
    val body: CreateVodQuote3
        get() = CreateVodQuote3()

    fun id(id: String?): CreateVodQuoteRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<Quote> {
        super.execute()

        // Each read of body creates a fresh empty object, so nothing set on an earlier instance
        // carries over to this call.
        call = ServiceSupplier.pricingService.createVodQuote(id = mId, body = body)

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
