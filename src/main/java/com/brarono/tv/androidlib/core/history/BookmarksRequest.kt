/*
 * Loads the viewer's bookmark list from the history service, passing the adult flag with the call.
 * The adult setter may be chained before execute, which enqueues the call and reports through the
 * inherited listeners. On success callers always receive a non-null list, which is empty when the
 * body is null or when an error occurs while no session id is stored.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class BookmarksRequest : NetworkRequest<List<Bookmark>>() {

   /**
    * Sent as the adult parameter of getBookmarks; stays Adult.FALSE when adult() is never called.
    */
   private var adult = Adult.FALSE

   fun adult(adult: Adult): BookmarksRequest {
      this.adult = adult

      return this
   }

   override fun execute(): NetworkRequest<List<Bookmark>>? {
      super.execute()

      call = ServiceSupplier.historyService.getBookmarks(adult = adult)

      NetworkManager.enqueue(call, object : DefaultCallback<List<Bookmark>>() {
         override fun onSuccess(response: List<Bookmark>?) {
            successListener?.onSuccess(response ?: ArrayList())
         }

         override fun onError(error: ErrorResponse) {
            if (UserPreferences.sessionId != null) {
               failureListener?.onErrorResponse(error)
            } else {
               // Not signed in, not an error
               successListener?.onSuccess(ArrayList())
            }
         }
      })

      return this
   }
}
