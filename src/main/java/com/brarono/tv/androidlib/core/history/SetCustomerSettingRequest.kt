/*
 * Writes one customer setting back to the history service. The setting's name selects the target
 * in the call, and getBody wraps only its value in an UpdateSetting. Execute enqueues the call,
 * and the inherited listeners get the response or the error. The success payload is untyped, with
 * a null body replaced by a plain Any() object.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.history.UpdateSetting
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class SetCustomerSettingRequest : NetworkRequest<Any?>() {

   private var mSetting: SettingsElement? = null

   /**
    * Only the value goes into the body; the name is passed separately as a call parameter.
    */
   private fun getBody(): UpdateSetting {
      val body = UpdateSetting()
      body.value = mSetting?.value

      return body
   }

   fun setting(setting: SettingsElement): SetCustomerSettingRequest {
      mSetting = setting

      return this
   }

   override fun execute(): NetworkRequest<Any?>? {
      super.execute()

      call = ServiceSupplier.historyService.updateCustomerSettings(name = mSetting?.name, body = getBody())

      NetworkManager.enqueue(call, object : DefaultCallback<Any?>() {
         override fun onSuccess(response: Any?) {
            successListener?.onSuccess(response ?: Any())
         }

         override fun onError(error: ErrorResponse) {
            failureListener?.onErrorResponse(error)
         }
      })

      return this
   }
}
