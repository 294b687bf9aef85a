/*
 * Sends a client debug payload through the API service that has no logging and passes the outcome
 * to the request's listeners. clientDebug must be called before execute, or nothing is sent.
 */
package com.brarono.tv.androidlib.core.log.debug

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.log.debug.ClientDebug
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

internal class DebugLogRequest : NetworkRequest<Any>() {

  private var mClientDebug: ClientDebug? = null

  fun clientDebug(clientDebug: ClientDebug): DebugLogRequest {
    mClientDebug = clientDebug

    return this
  }

  override fun execute(): NetworkRequest<*> {
    super.execute()

    // If no payload was set, execute returns after the base setup, no call is made and neither
    // listener fires.
    val clientDebug = mClientDebug ?: return this

    call = ServiceSupplier.apiServiceWithoutLogging.debugLogRequest(clientDebug)

    NetworkManager.enqueue(
      call as? Call<Any>,
      object : DefaultCallback<Any>() {
        override fun onSuccess(response: Any?) {
          // A null body is replaced by a new Any, so success listeners get a non-null value.
          successListener?.onSuccess(response ?: Any())
        }

        override fun onError(error: ErrorResponse) {
          failureListener.onErrorResponse(error)
        }
      }
    )

    return this
  }
}
