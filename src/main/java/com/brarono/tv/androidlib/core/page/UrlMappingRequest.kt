/*
 * Resolves a URL into a UrlMapping through the CMS service, filtered for the current device and
 * with Adult.FALSE. The URL is set with the chained url() call before execute(), which enqueues
 * the call and routes the outcome to the success or failure listener.
 */
package com.brarono.tv.androidlib.core.page

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class UrlMappingRequest: NetworkRequest<UrlMapping>() {

    private var url: String? = null

    fun url(url: String?): UrlMappingRequest {
        this.url = url
        return this
    }

    override fun execute(): NetworkRequest<UrlMapping> {
        super.execute()

        // Without a URL no network call is made, and the failure listener gets an empty
        // ErrorResponse at once.
        if (null == url) {
            failureListener.onErrorResponse(ErrorResponse())
            return this
        }

        call = ServiceSupplier.cmsService.getUrlMapping(ActionFilter().addDefaultForCurrentDevice(), Adult.FALSE, url = url)

        NetworkManager.enqueue(call, object: DefaultCallback<UrlMapping>() {
            override fun onSuccess(response: UrlMapping?) {
                successListener?.onSuccess(response ?: UrlMapping())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }

        })

        return this
    }

}
