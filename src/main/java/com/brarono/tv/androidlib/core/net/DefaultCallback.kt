package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import retrofit2.Call
import retrofit2.Callback

/**
 * Default callback for network calls with retrofit
 * Handles success and error logic for [DefaultCallback.onResponse] and [DefaultCallback.onFailure]
 * Use [DefaultCallback.onSuccess] to handle successful result of request
 * Use [DefaultCallback.onError] to handle failure result of request
 */
internal abstract class DefaultCallback<T> : Callback<T> {

  override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
    if (response.isSuccessful) {
      // Only a successful response can clear the offline flag. Error responses leave it unchanged.
      setDeviceOnline(response)
      onSuccess(response.body())
    } else {
      onError(constructError(NetworkError.Response(call, response)))
    }
  }

  override fun onFailure(call: Call<T>, throwable: Throwable?) {
    // Failures of cancelled calls are dropped silently unless a subclass overrides errorOnCancel
    // to return true.
    if (!call.isCanceled || errorOnCancel()) {
      onError(constructError(NetworkError.Failure(call, throwable)))
    }
  }

  /**
   * Construct a [ErrorResponse] object depend on [NetworkError] got from
   * [DefaultCallback.onResponse] or [DefaultCallback.onFailure]
   * @param networkError is the [NetworkError]
   * Throws exception when networkError not match any cases
   */
  private fun constructError(networkError: NetworkError<T>): ErrorResponse {
    // Failures are tagged with the call's cancel state so that listeners receiving errors under
    // errorOnCancel can tell cancellation apart from network faults.
    val errorResponse: ErrorResponse =
      when (networkError) {
        is NetworkError.Response -> ErrorResponse.parseError(networkError.response)
        is NetworkError.Failure ->
          ErrorResponse.parseError(networkError.throwable)
            .apply { isCanceled = networkError.call.isCanceled }
      }

    return errorResponse
  }

  abstract fun onSuccess(response: T?)

  abstract fun onError(error: ErrorResponse)

  open fun errorOnCancel() = false

  /** Checks if device was offline, set it online after successful response */
  private fun setDeviceOnline(response: retrofit2.Response<*>) {
    if (!DeviceUtil.isOffline) {
      return
    }
    // A response served entirely from the OkHttp cache has no network response, so it does not
    // prove the device is back online.
    if (response.raw().networkResponse() == null) {
      return
    }

    DeviceUtil.isOffline = false
  }

  private sealed class NetworkError<T> {
    abstract val call: Call<T>

    /** Error class for the case when response is not successful */
    class Response<T>(override val call: Call<T>, val response: retrofit2.Response<*>) :
      NetworkError<T>()

    /** Error class for the case when network or conversion error appears */
    class Failure<T>(override val call: Call<T>, val throwable: Throwable?) :
      NetworkError<T>()
  }

  companion object {
    private const val TAG = "DefaultCallback"
  }
}
