/*
 * Loads the viewer's favorites list from the history service. It takes no parameters, so execute
 * can be called directly. The call is enqueued and the result is passed to the inherited
 * listeners, with a null body turned into an empty list.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class FavoritesRequest : NetworkRequest<List<Favorite>>() {

   override fun execute(): NetworkRequest<List<Favorite>>? {
      super.execute()

      call = ServiceSupplier.historyService.getFavorites()

      NetworkManager.enqueue(call, object : DefaultCallback<List<Favorite>>() {
         override fun onSuccess(response: List<Favorite>?) {
            successListener?.onSuccess(response ?: emptyList())
         }

         // With a session id stored the error is forwarded as is; without one the caller gets the
         // same empty list as for a null body.
         override fun onError(error: ErrorResponse) {
            if (UserPreferences.sessionId != null) {
               failureListener?.onErrorResponse(error)
            } else {
               // Not signed in, not an error
               successListener?.onSuccess(emptyList())
            }
         }
      })

      return this
   }
}
