/*
 * Fetches one asset's bookmark from the history service. Callers chain id and type, then call
 * execute, which checks both, stores the call in the inherited call field and enqueues it. The
 * result reaches the inherited success or failure listener later. While no session id is stored,
 * errors are turned into a null success rather than reported.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class BookmarkRequest : NetworkRequest<Bookmark>() {

   private var mId: String? = null
   private var mType: AssetType? = null

   fun id(id: String): BookmarkRequest {
      mId = id

      return this
   }

   fun type(type: AssetType): BookmarkRequest {
      mType = type

      return this
   }

   override fun execute(): NetworkRequest<Bookmark>? {
      super.execute()

      // If either id or type was never set, the failure listener gets an empty ErrorResponse and
      // null is returned, so nothing is enqueued.
      if (mId == null || mType == null) {
         failureListener?.onErrorResponse(ErrorResponse())
         return null
      }

      val historyService = ServiceSupplier.historyService
      call = historyService.getBookmark(type = mType?.value, id = mId)

      NetworkManager.enqueue(call, object : DefaultCallback<Bookmark>() {
         override fun onSuccess(response: Bookmark?) {
            successListener?.onSuccess(response)
         }

         override fun onError(error: ErrorResponse) {
            if (UserPreferences.sessionId != null) {
               failureListener?.onErrorResponse(error)
            } else {
               // Not signed in, not an error
               successListener?.onSuccess(null)
            }
         }
      })

      return this
   }
}
