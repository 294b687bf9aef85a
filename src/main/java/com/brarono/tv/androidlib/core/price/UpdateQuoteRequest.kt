/*
 * Sends a code to the pricing service to update the quote with the given id, and passes the
 * returned Quote or the error to the request's listeners.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.player.UpdateQuote
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class UpdateQuoteRequest : NetworkRequest<Quote>() {
    private val TAG = javaClass.canonicalName ?: "UpdateQuoteRequest"
    private var mId: String? = null
    private var mCode: String? = null

    fun id(id: String?): UpdateQuoteRequest {
        mId = id
        return this
    }

    fun code(code: String?): UpdateQuoteRequest {
        mCode = code
        return this
    }

    override fun execute(): NetworkRequest<Quote> {
        super.execute()
        // The body is built here from mCode, so id() and code() must be called before execute();
        // later changes are not sent.
        call = ServiceSupplier.pricingService.updateQuote(id = mId, body = body)


        NetworkManager.enqueue(call, object : DefaultCallback<Quote>() {
            override fun onSuccess(response: Quote?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    val body: UpdateQuote
        get() = UpdateQuote().apply {
            code = mCode
        }

}
