/*
 * Commits a priced quote for one asset and sends a VOD-type pincode along with the asset id.
 * Callers chain id, assetId and pin, then call execute. execute posts the body to the pricing
 * service under the quote id and enqueues the call. On success the returned quote goes into
 * QuoteManager's cache before the success listener receives it. Errors go straight to the failure
 * listener.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.pincode.PincodeResponse
import com.brarono.tv.androidlib.data.pincode.PincodeType
import com.brarono.tv.androidlib.data.player.CommitQuote3
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class CommitQuoteRequest : NetworkRequest<Quote>() {
    private val TAG = javaClass.simpleName

    private var mId: String? = null
    private var mAssetId: String? = null
    private var mPin: String? = null

    /**
     * The body is built anew on every read from the current field values, so a body already taken
     * keeps the values it was built with. The pin is always wrapped with type VOD.
     */
    val body: CommitQuote3
        get() {
            val body = CommitQuote3()
            body.assetId = mAssetId
            body.pinRequest = PincodeResponse()
            body.pinRequest?.pinCode = mPin
            body.pinRequest?.type = PincodeType.VOD
            return body
        }

    fun id(id: String?): CommitQuoteRequest {
        mId = id
        return this
    }

    fun assetId(id: String?): CommitQuoteRequest {
        mAssetId = id
        return this
    }

    fun pin(pin: String?): CommitQuoteRequest {
        mPin = pin
        return this
    }

    override fun execute(): NetworkRequest<Quote> {
        super.execute()

        call = ServiceSupplier.pricingService.commitQuote(id = mId, body = body)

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
