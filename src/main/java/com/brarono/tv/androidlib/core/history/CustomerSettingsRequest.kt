/*
 * Reads one customer setting, chosen by id, from the history service. The id must be set through
 * id() before execute, which enqueues the call and forwards the outcome to the inherited
 * listeners. A null response body is replaced by a default SettingsElement, and every error goes
 * to the failure listener whatever the sign-in state.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class CustomerSettingsRequest : NetworkRequest<SettingsElement?>() {

   private var mId: String? = null

   fun id(id: String): CustomerSettingsRequest {
      mId = id

      return this
   }

   override fun execute(): NetworkRequest<SettingsElement?>? {
      super.execute()

      LibrarySettings.baseUrl

      // Without an id, null is returned and neither listener is called.
      if (mId == null) {
         return null
      }

      call = ServiceSupplier.historyService.getCustomerSettings(id = mId)

      NetworkManager.enqueue(call, object : DefaultCallback<SettingsElement>() {
         override fun onSuccess(response: SettingsElement?) {
            successListener?.onSuccess(response ?: SettingsElement())
         }

         override fun onError(error: ErrorResponse) {
            failureListener?.onErrorResponse(error)
         }
      })

      return this
   }
}
