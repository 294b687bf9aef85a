/*
 * Keeps a singleton array cache of quotes, which uses the QUOTE cache timeout type, and wraps the
 * server calls that create, commit, update and delete quotes. Each wrapper sets the given fields
 * on a new request, attaches the caller's listeners and executes it. None of these calls writes
 * its result into the cache, so a caller that wants a quote cached must pass it to
 * addQuoteToCache. The cache is set up in init, which Kotlin runs once on first access to the
 * object.
 */
package com.brarono.tv.androidlib.business.price

import com.brarono.tv.androidlib.cache.ArrayCache
import com.brarono.tv.androidlib.cache.CacheTimeout
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.price.CommitQuoteRequest
import com.brarono.tv.androidlib.core.price.CreateBundleQuoteRequest
import com.brarono.tv.androidlib.core.price.CreateVodQuoteRequest
import com.brarono.tv.androidlib.core.price.DeleteQuoteRequest
import com.brarono.tv.androidlib.core.price.UpdateQuoteRequest
import com.brarono.tv.androidlib.data.vod.Quote

object QuoteManager : ArrayCache<Quote?>() {
    public override val cacheTimeoutType: CacheTimeout.CacheType?
        get() = CacheTimeout.CacheType.QUOTE
    fun createBundleQuote(bundleId: String?, successListener: ResponseListener<Quote>, failureListener: ErrorListener) {
        CreateBundleQuoteRequest()
                .id(bundleId)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    /**
     * The quoteId argument is sent as the request id.
     */
    fun createVodQuote(quoteId: String?, successListener: ResponseListener<Quote>, failureListener: ErrorListener) {
        CreateVodQuoteRequest()
                .id(quoteId)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    /**
     * The asset id, quote id and pin are all sent on one request. Null arguments are passed to the
     * builder as they are.
     */
    fun commitQuote(assetId: String?, quoteId: String?, pin: String?, successListener: ResponseListener<Quote>, failureListener: ErrorListener) {
        CommitQuoteRequest()
                .assetId(assetId)
                .id(quoteId)
                .pin(pin)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    fun updateQuote(quoteId: String?, code: String?, successListener: ResponseListener<Quote>, failureListener: ErrorListener) {
        UpdateQuoteRequest()
                .id(quoteId)
                .code(code)
                .onSuccess(successListener)
                .onFailure(failureListener)
                .execute()
    }

    fun addQuoteToCache(quote: Quote?) {
        addItemToCache(quote)
    }

    /**
     * Nothing is done on success and no failure listener is set, so the caller never learns the
     * outcome. Cached entries are left unchanged here.
     */
    fun remove(id: String?) {
        DeleteQuoteRequest()
                .id(id)
                .onSuccess {}
                .execute()
    }

    /**
     * Runs before any method of the object can be called, so the cache is ready for
     * addQuoteToCache.
     */
    init {
        initCache()
    }
}
