/*
 * Loads the user's quotes, calling the pricing service only when overrideCache() was called or
 * QuoteManager reports its cache invalid; otherwise the cached quotes are delivered. A network
 * answer refreshes the cache and an error marks it as failed, which QuoteManager can then use when
 * judging the cache.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class QuoteRequest : NetworkRequest<ArrayList<Quote>?>() {
    private var skipCache = false

    fun overrideCache(): QuoteRequest {
        skipCache = true
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        if (skipCache || !QuoteManager.isCacheValid()) {
            super.execute()
            call = ServiceSupplier.pricingService.getQuotes()

            NetworkManager.enqueue(call, object : DefaultCallback<ArrayList<Quote>>() {
                override fun onSuccess(response: ArrayList<Quote>?) {
                    val result = response ?: ArrayList()
                    QuoteManager.setCacheSuccess(ArrayList<Quote?>(result))
                    successListener?.onSuccess(result)
                }

                override fun onError(error: ErrorResponse) {
                    QuoteManager.setCacheError()
                    failureListener.onErrorResponse(error)
                }
            })

            return this
        }
        // Cache hit: the listener fires synchronously with a copy of the non-null cached quotes,
        // and null is returned because no call was started.
        successListener?.onSuccess(ArrayList(QuoteManager.getCache().filterNotNull()))
        return null
    }
}
