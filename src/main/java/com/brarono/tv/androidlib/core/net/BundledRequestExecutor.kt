package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * Executes Network and Business requests in a bundle.
 * Returns results when all requests are completed.
 * It rewrites listeners for requests so you don't need to care anymore
 */
class BundledRequestExecutor {
  private val networkRequests = mutableListOf<NetworkRequest<Any?>>()
  private val businessRequests = mutableListOf<BusinessRequest<Any?>>()

  internal var counter: CountDownExecutor? = null
  private var completion: (() -> Unit)? = null

  /** Add new network request to the bundle */
  fun <T> add(request: NetworkRequest<T>) {
    request ?: return
    networkRequests += request as NetworkRequest<Any?>
  }

  /** Add new business request to the bundle */
  fun <T> add(request: BusinessRequest<T>) {
    request ?: return
    businessRequests += request as BusinessRequest<Any?>
  }

  /** Execute a completion block after execution */
  fun set(completion: () -> Unit) {
    this.completion = completion
  }

  /** Execute bundle of requests */
  fun execute() {
    val count = networkRequests.size + businessRequests.size

    if (count > 0) {
      // The counter must exist before listeners are rewritten and requests start, because the
      // wrappers count down on it. Completion runs once every request has reported either success
      // or failure.
      counter = CountDownExecutor(count) { completion?.invoke() }
      rewriteListeners()

      networkRequests.forEach { it.execute() }
      businessRequests.forEach { it.get() }
    } else {
      // An empty bundle runs completion at once, on the calling thread.
      completion?.invoke()
    }
  }

  /**
   * Rewrites listeners of Network and Business requests.
   * It invoke counter.countDown() after original listener launched
   */
  private fun rewriteListeners() {
    networkRequests.forEach { networkRequest ->
      val successListener: ResponseListener<Any?>? = networkRequest.successListener

      // The current listener is captured first so the wrapper still calls it before counting down.
      networkRequest
        .onSuccess { response ->
          successListener?.onSuccess(response)
          counter?.countDown()
        }
        .onFailure(networkRequest.failureListener.overwrite())
    }

    businessRequests.forEach { businessRequest ->
      val mListener: ResponseListener<Any?>? = businessRequest.mListener

      businessRequest
        .responseListener { response ->
          mListener?.onSuccess(response)
          counter?.countDown()
        }
        .failureListener(businessRequest.mErrorListener.overwrite())
    }
  }

  /**
   * Wraps a failure listener so the counter is decremented after the error is passed on. A failed
   * request therefore counts the same as a successful one.
   */
  private fun ErrorListener.overwrite(): ErrorListener {
    val listener = this

    return object : ErrorListener() {
      override fun onError(error: ErrorResponse) {
        listener.onErrorResponse(error)
        counter?.countDown()
      }
    }
  }
}
