/*
 * Saves a bookmark for one asset to the history service. The caller passes a Bookmark whose id and
 * type address the asset in the call, while getBody copies its series, position and size into the
 * BookmarkUpdate body. On success a null response body becomes an empty Bookmark.
 */
package com.brarono.tv.androidlib.core.history

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.BookmarkUpdate
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class SetBookmarkRequest : NetworkRequest<Bookmark?>() {

   private var mBookmark: Bookmark? = null

   fun bookmark(bookmark: Bookmark): SetBookmarkRequest {
      mBookmark = bookmark

      return this
   }

   private fun getBody(): BookmarkUpdate {
      val body = BookmarkUpdate()
      body.series = mBookmark?.series
      body.position = mBookmark?.position
      body.size = mBookmark?.size

      return body
   }

   override fun execute(): NetworkRequest<Bookmark?>? {
      super.execute()

      // If no bookmark was set, or it lacks an id or a type, execute returns null without calling
      // either listener.
      if (mBookmark?.id == null || mBookmark?.type == null) {
         return null
      }

      call = ServiceSupplier.historyService.addBookmark(type = mBookmark?.type?.value, id = mBookmark?.id, body = getBody())

      NetworkManager.enqueue(call, object : DefaultCallback<Bookmark?>() {
         override fun onSuccess(response: Bookmark?) {
            successListener?.onSuccess(response ?: Bookmark())
         }

         override fun onError(error: ErrorResponse) {
            failureListener?.onErrorResponse(error)
         }
      })

      return this
   }
}
