/*
 * Adds or removes one favorite asset through the history service. Callers chain favorite() and
 * optionally delete(), then call execute. Execute checks the favorite's id and type and picks the
 * endpoint from the delete flag. Both branches enqueue the stored call and report through the
 * inherited listeners the same way, with a null body turned into an empty FavoriteResponse.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.FavoriteResponse
import com.brarono.tv.androidlib.data.util.EmptyBody
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class SetFavoriteRequest : NetworkRequest<FavoriteResponse?>() {

   private var mFavorite: Favorite? = null
   /**
    * Chooses between deleteFavorite when true and addFavorite when false; only delete() sets it,
    * and nothing in this class resets it.
    */
   private var mDelete = false

   fun favorite(favorite: Favorite): SetFavoriteRequest {
      mFavorite = favorite

      return this
   }

   fun delete(): SetFavoriteRequest {
      mDelete = true

      return this
   }

   override fun execute(): NetworkRequest<FavoriteResponse?>? {
      super.execute()

      // If no favorite was set, or it lacks an id or a type, null is returned and neither listener
      // is called.
      if (mFavorite?.id == null || mFavorite?.type == null) {
         return null
      }

      if (!mDelete) {
         // Adding sends an EmptyBody; the asset is named only by the type and id parameters.
         call = ServiceSupplier.historyService.addFavorite(type = mFavorite?.type?.value, id = mFavorite?.id, body = EmptyBody())

         NetworkManager.enqueue(call, object : DefaultCallback<FavoriteResponse?>() {
            override fun onSuccess(response: FavoriteResponse?) {
               successListener?.onSuccess(response ?: FavoriteResponse())
            }

            override fun onError(error: ErrorResponse) {
               failureListener?.onErrorResponse(error)
            }
         })
      } else {
         call = ServiceSupplier.historyService.deleteFavorite(type = mFavorite?.type?.value, id = mFavorite?.id)

         NetworkManager.enqueue(call, object : DefaultCallback<FavoriteResponse?>() {
            override fun onSuccess(response: FavoriteResponse?) {
               successListener?.onSuccess(response ?: FavoriteResponse())
            }

            override fun onError(error: ErrorResponse) {
               failureListener?.onErrorResponse(error)
            }
         })
      }

      return this
   }
}
