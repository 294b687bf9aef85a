/*
 * Base for network requests: it holds the Retrofit call plus success and failure listeners, which
 * are set through the chainable onSuccess and onFailure methods. cancel passes the call to
 * NetworkManager.cancel.
 */
package com.brarono.tv.androidlib.core.net

import retrofit2.Call

open class NetworkRequest<T> {

    protected var call: Call<*>? = null

    internal var successListener: ResponseListener<T>? = null
    internal var failureListener: ErrorListener = ErrorListener.provideEmpty()

    fun cancel() {
        call?.let { NetworkManager.cancel(it) }
    }

    /**
     * The base execute sends nothing and returns null; it only binds the failure listener to this
     * request.
     */
    open fun execute(): NetworkRequest<*>? {
        failureListener.setRequest(this)
        return null
    }

    fun onSuccess(onSuccess: ResponseListener<T>?): NetworkRequest<T>{
        successListener = onSuccess
        return this
    }

    fun onFailure(onFailure: ErrorListener): NetworkRequest<T>{
        failureListener = onFailure
        return this
    }
}
