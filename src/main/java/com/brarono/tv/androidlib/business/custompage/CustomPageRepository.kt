/*
 * Fetches CMS and search pages by id and reports the outcome in a NetworkResource, either through
 * a callback or through LiveData. buildRequest fills a CustomPageRequest from the current device
 * type, entitlement, default action filter, catalog and adult setting. It also attaches a failure
 * listener that copies the error into the resource, logs it and calls completion. Each public
 * fetch then adds a response listener that type-checks the page and calls completion, before
 * starting the request with get(). The LiveData variants begin with a fresh resource and post the
 * finished one when the callback fires.
 */
package com.brarono.tv.androidlib.business.custompage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

/**
 * Loads custom pages (CMS and search pages) and reports them wrapped in a [NetworkResource].
 */
class CustomPageRepository {
    val TAG: String = "CustomPageRepository"

    fun getCmsPage(pageId: String, adult: Adult = Adult.FALSE, completion: (NetworkResource<CmsPage>) -> Unit) {
        val resource = NetworkResource<CmsPage>()
        val request = buildRequest(pageId, adult, resource, completion)
        // This listener is attached before get() so a response cannot arrive before it is
        // registered.
        request.responseListener { response ->
            val cmsPage = response as? CmsPage
            if (cmsPage == null) {
                // A page of another type is reported as an error
                resource.setError(null, null, null, -1)
            } else {
                resource.setLoaded(cmsPage)
            }
            // Both branches report the same resource object, which the failure listener would also
            // have filled on error.
            completion(resource)
        }
        request.get()
    }

    fun getCmsPage(pageId: String, adult: Adult = Adult.FALSE): LiveData<NetworkResource<CmsPage>> {
        val resource = NetworkResource<CmsPage>()
        // Observers first see a new, not yet loaded resource, and the finished one replaces it
        // later.
        val liveData = MutableLiveData(resource)
        // postValue is used because it may be called from a background thread, unlike setValue.
        getCmsPage(pageId, adult) { liveData.postValue(it) }
        return liveData
    }

    fun getSearchPage(pageId: String, adult: Adult = Adult.FALSE, completion: (NetworkResource<SearchPage>) -> Unit) {
        val resource = NetworkResource<SearchPage>()
        val request = buildRequest(pageId, adult, resource, completion)
        request.responseListener { response ->
            val searchPage = response as? SearchPage
            if (searchPage == null) {
                // Mirrors the CMS case: a response that is not a SearchPage becomes an error with
                // null ids and status -1.
                resource.setError(null, null, null, -1)
            } else {
                resource.setLoaded(searchPage)
            }
            completion(resource)
        }
        request.get()
    }

    fun getSearchPage(pageId: String, adult: Adult = Adult.FALSE): LiveData<NetworkResource<SearchPage>> {
        val resource = NetworkResource<SearchPage>()
        val liveData = MutableLiveData(resource)
        getSearchPage(pageId, adult) { liveData.postValue(it) }
        return liveData
    }

    /**
     * Shared by both page types. The resource and completion are captured only by the failure
     * listener, and the caller adds the success listener and calls get().
     */
    private fun <T : CustomPage> buildRequest(
        pageId: String,
        adult: Adult,
        resource: NetworkResource<T>,
        completion: (NetworkResource<T>) -> Unit
    ): CustomPageRequest {
        val request = CustomPageRequest()
            .pageId(pageId)
            .deviceType(LibrarySettings.deviceType)
            .entitlementId(UserPreferences.entitlementId)
            .actionFilter(ActionFilter().addDefaultForCurrentDevice())
            .catalogId(ProfileManager.catalogId)
            .adult(adult)
        request.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // Copies the server's error details into the resource so callers can inspect them
                // without the ErrorResponse.
                resource.setError(error.errorId, error.errorCode, error.errorMessage, error.httpStatusCode)
                Log.e(TAG, "Error retrieving page with id $pageId: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                completion(resource)
            }
        })
        return request
    }
}
