/*
 * Fetches the menu for a catalog from the CMS service and copies the response's Etag header onto
 * the parsed menu before passing it to the success listener. Errors go to the failure listener,
 * which may hand them to its retriers.
 */
package com.brarono.tv.androidlib.core.menu

import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import okhttp3.Headers
import retrofit2.Call

internal class MenuRequest : NetworkRequest<MenuResponse>() {

  /**
   * This is read from the profile when the request is built. catalogId can override it, including
   * with null.
   */
  private var mCatalogId: String? = ProfileManager.catalogId

  fun catalogId(id: String?): MenuRequest {
    this.mCatalogId = id

    return this
  }

  override fun execute(): NetworkRequest<*> {
    super.execute()

    call = ServiceSupplier.cmsService.getMenu(mCatalogId)

    NetworkManager.enqueue(
      call as? Call<MenuResponse>,
      object : DefaultCallbackWithHeader<MenuResponse>() {
        override fun onSuccess(response: MenuResponse?, headers: Headers) {
          // On a null body this step is skipped, so the empty fallback MenuResponse has no tag.
          response?.eTag = headers.get("Etag")
          successListener?.onSuccess(response ?: MenuResponse())
        }

        override fun onError(error: ErrorResponse) {
          failureListener.onErrorResponse(error)
        }
      }
    )

    return this
  }
}
