/*
 * Calls the discover endpoint to learn the base, image and thumbnail URLs and stores them in
 * LibrarySettings. Other requests read these values, for example AuthorizeRequest builds on
 * baseUrl. Before the call, the configured discover URL is normalised by adjustUrl.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * This request handles a discover request.
 *
 */
class DiscoverRequest : NetworkRequest<Any>() {

    private val urlSuffix = "v1/bootstrap/discover"

    override fun execute(): NetworkRequest<*> {
        super.execute()
        call = ServiceSupplier.apiService.getDiscover(adjustUrl(LibrarySettings.environment.discoverUrl),
                "no-cache")
        NetworkManager.enqueue(call, object : DefaultCallback<DiscoverResponse>() {
            override fun onSuccess(response: DiscoverResponse?) {
                // All three settings are overwritten even when the response is null, in which case
                // each becomes null.
                LibrarySettings.baseUrl = response?.location
                LibrarySettings.imageUrl = response?.imageLocation
                LibrarySettings.thumbnailUrl = response?.thumbnailLocation
                successListener?.onSuccess(response ?: DiscoverResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }

    /**
     * If the suffix is already present, any query part is dropped:
     * "base/v1/bootstrap/discover?x=1" becomes "base/v1/bootstrap/discover". Otherwise the suffix
     * is appended with exactly one slash, so "base/" and "base" both become
     * "base/v1/bootstrap/discover". A null URL returns null.
     */
    private fun adjustUrl(url: String?): String? {
        url?: return null
        if(url.contains(urlSuffix)) {
            if(url.contains("?")) { // drop the query part
                return url.split("?").first()
            }
            return url
        }
        if(url.endsWith('/')) {
            return url + urlSuffix
        }
        return "$url/$urlSuffix"
    }

}
