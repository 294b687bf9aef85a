/*
 * Loads a list page through ListPageRequest and wraps the outcome in a NetworkResource that is
 * either loaded or in error. One overload hands the result to a callback; the other wraps that
 * callback to post into LiveData, so observers receive the outcome.
 */
package com.brarono.tv.androidlib.business.epg

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

class ListPageRepository {
    internal val TAG = "ListPageRepository"

    fun getListPage(pageId: String, replay: Boolean): MutableLiveData<NetworkResource<ListPage>> {
        // Observers first see an empty NetworkResource until the request answers; postValue lets
        // the callback run off the main thread.
        val liveData = MutableLiveData(NetworkResource<ListPage>())
        getListPage(pageId, replay) { resource -> liveData.postValue(resource) }
        return liveData
    }

    fun getListPage(pageId: String, replay: Boolean,
                    completion: (NetworkResource<ListPage>) -> Unit) {
        val liveData = NetworkResource<ListPage>()
        ListPageRequest()
                .pageId(pageId)
                .replay(replay)
                .responseListener{listPage ->
                    if (listPage == null) {
                        // A null page counts as an error with no id, code or message and status
                        // -1.
                        liveData.setError(null, null, null, -1)
                    } else {
                        liveData.setLoaded(listPage)
                    }
                    completion(liveData)
                }
                .failureListener(object : ErrorListener(){
                    override fun onError(error : ErrorResponse) {
                        liveData.setError(error.errorId,
                                error.errorCode,
                                error.errorMessage,
                                error.httpStatusCode)
                        Log.e(TAG,"Error retrieving list page with id $pageId: " +
                                "${error.httpStatusCode} ${error.errorId} ${error.errorCode} " +
                                "${error.errorMessage}")
                        // Both paths end by calling completion, so callers get an answer on
                        // failure as well as success.
                        completion(liveData)
                    }
                })
                .get()

    }
}
