/*
 * Fetches reminders, serving them from ReminderManager's cache when it is valid and otherwise from
 * the history service. Each network result updates that cache before the listeners are told:
 * successes are stored with setCacheSuccess and errors are recorded with setCacheError.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.androidlib.util.AdultManager

class RemindersRequest : NetworkRequest<ArrayList<Reminder>>() {

   override fun execute(): NetworkRequest<ArrayList<Reminder>>? {
      val isCacheValid = ReminderManager.isCacheValid()

      // On a cache hit the cached list goes straight to the success listener and null is returned;
      // super.execute() is skipped and no call is stored or enqueued.
      if (isCacheValid) {
         successListener?.onSuccess(ReminderManager.getCache())

         return null
      }

      super.execute()

      call = ServiceSupplier.historyService.getReminders(adult = getAdult())

      NetworkManager.enqueue(call, object : DefaultCallback<ArrayList<Reminder>>() {
         override fun onSuccess(response: ArrayList<Reminder>?) {
            val reminders = response ?: ArrayList()

            ReminderManager.setCacheSuccess(reminders)

            successListener?.onSuccess(reminders)
         }

         override fun onError(error: ErrorResponse) {
            ReminderManager.setCacheError()

            failureListener?.onErrorResponse(error)
         }
      })

      return this
   }

   /**
    * Adult.ANY is sent only when LibrarySettings.isAndroidTvOttOrStb() and
    * AdultManager.inAdultMode are both true; in every other case the value is Adult.FALSE.
    */
   private fun getAdult(): Adult {
      return if (LibrarySettings.isAndroidTvOttOrStb() && AdultManager.inAdultMode) {
         Adult.ANY
      } else {
         Adult.FALSE
      }
   }
}
