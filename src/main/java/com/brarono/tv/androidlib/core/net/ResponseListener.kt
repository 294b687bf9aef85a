package com.brarono.tv.androidlib.core.net

/**
 * Receives the successful result of a request. The value may be null (an empty body, or a
 * request that only confirms). A `fun interface`, so Kotlin callers pass `ResponseListener { }`
 * or a lambda, and Java callers a lambda or a method reference.
 */
fun interface ResponseListener<T> {
    fun onSuccess(response: T?)
}
