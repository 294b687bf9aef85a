/*
 * Lets a caller observe a search through a MutableLiveData that holds a NetworkResource.
 * createSearchObject makes that holder. getSearchResult builds a SearchRequest from a SearchPage
 * and a term, then starts it. It posts a single resource object into the holder on each response,
 * on each failure and when input is missing. The caller keeps the returned request, which is null
 * when no search was started.
 */
package com.brarono.tv.androidlib.business.search

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.search.SearchResult
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

class SearchRepository {

        fun createSearchObject(): MutableLiveData<NetworkResource<SearchResult>> {
                val result = NetworkResource<SearchResult>()
                val searchResult = MutableLiveData<NetworkResource<SearchResult>>(result)
                // The LiveData already holds this resource, so this post only sends observers the
                // same instance again.
                searchResult.postValue(result)
                return searchResult
        }

        fun getSearchResult(searchPage: SearchPage?, searchTerm: String?,result: MutableLiveData<NetworkResource<SearchResult>>): SearchRequest? {
                // This one instance is posted by every path below, so observers see that object
                // change from its initial state to loaded or to error.
                val resource = NetworkResource<SearchResult>()
                return if (searchPage != null && searchTerm != null) {
                        val adult = AdultManager.getAdult(searchPage.properties)
                        val request = SearchRequest()
                        request
                                .searchTerm(searchTerm)
                                .rows(searchPage.rows)
                                .adult(adult)
                                .responseListener { response ->
                                        if (response == null) {
                                                // A null response is reported as an error with no
                                                // id, code or message and status -1.
                                                resource.setError(null, null, null, -1)
                                        } else {
                                                resource.setLoaded(response)
                                        }
                                        result.postValue(resource)
                                }.failureListener(object : ErrorListener() {
                                        override fun onError(error: ErrorResponse) {
                                                resource.setError(error.errorId, error.errorCode, error.errorMessage, error.httpStatusCode)
                                                result.postValue(resource)
                                        }
                                }).get()
                        // This posts the resource in whatever state it holds once get() has
                        // returned.
                        result.postValue(resource)
                        request
                } else {
                        // A missing page or term gives the same error shape as a null response,
                        // and no request is created.
                        resource.setError(null, null, null, -1)
                        result.postValue(resource)
                        null
                }
        }
}
