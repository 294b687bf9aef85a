/*
 * Holds the state of a network call: it starts as LOADING and moves to LOADED with data or to
 * ERROR with error details.
 */
package com.brarono.tv.androidlib.data.util

import com.brarono.tv.androidlib.core.util.ErrorResponse

class NetworkResource<T> {

    var state: State = State.LOADING
    var data: T? = null
    var errorId: String? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var errorHttpStatusCode: Int = 0

    enum class State {
        LOADING,
        LOADED,
        ERROR
    }

    /**
     * Sets the data and state only; error fields left from an earlier setError stay as they were.
     */
    fun setLoaded(data: T) {
        this.data = data
        state = State.LOADED
    }

    /**
     * Clears any data, so an ERROR resource never still shows an older result.
     */
    fun setError(errorId: String?, errorCode: String?, errorMessage: String?, httpStatusCode: Int) {
        data = null
        this.errorId = errorId
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        state = State.ERROR
        errorHttpStatusCode = httpStatusCode
    }

    /**
     * Builds an error response from the stored fields. If setError never ran, the status code is 0
     * and the other fields are null.
     */
    fun getErrorResponse() : ErrorResponse {
        return ErrorResponse(errorCode).apply {
            httpStatusCode = errorHttpStatusCode
            errorId = this@NetworkResource.errorId
            errorMessage = this@NetworkResource.errorMessage
        }
    }

}
