/*
 * Adapts a Retrofit callback so that subclasses get the body together with the response headers on
 * success, and an ErrorResponse otherwise.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class DefaultCallbackWithHeader<T> : Callback<T> {

  override fun onResponse(call: Call<T>, response: Response<T>) {
    if (response.isSuccessful) {
      val result = response.body()
      val headers = response.headers()
      onSuccess(result, headers)
    } else {
      onError(ErrorResponse.parseError(response))
    }
  }

  override fun onFailure(call: Call<T>, throwable: Throwable?) {
    // A cancelled call reports nothing unless a subclass overrides errorOnCancel to return true.
    if (!call.isCanceled || errorOnCancel()) {
      // The error is a new ErrorResponse whose cancel flag is copied from the call. Nothing is
      // taken from the throwable.
      val errorResponse = ErrorResponse()
      errorResponse.isCanceled = call.isCanceled
      onError(errorResponse)
    }
  }

  abstract fun onSuccess(response: T?, headers: Headers)

  abstract fun onError(error: ErrorResponse)

  open fun errorOnCancel(): Boolean {
    return false
  }
}
