/*
 * Deletes the quote named by id through the pricing service. Unlike the create and commit
 * requests, it leaves QuoteManager's cache alone. Whatever the service returns is passed to the
 * success listener as it is, and errors go to the failure listener.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class DeleteQuoteRequest : NetworkRequest<Any>() {
    private val TAG = DeleteQuoteRequest::class.java.canonicalName

    private var mId: String? = null

    fun id(id: String?): DeleteQuoteRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<Any> {
        super.execute()

        // Only the id is sent, and a null id is passed through as given.
        call = ServiceSupplier.pricingService.deleteQuote(id = mId)

        NetworkManager.enqueue(call as? Call<Quote>, object : DefaultCallback<Quote>() {
            override fun onSuccess(response: Quote?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
