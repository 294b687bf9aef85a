/*
 * Loads the reminders page through RemindersPageRequest and wraps the result in a NetworkResource.
 * There are two entry points: a LiveData one, and a callback one that the LiveData version builds
 * on. Success, a null page and a request failure all end in exactly one call to the completion
 * callback.
 */
package com.brarono.tv.androidlib.business.history

import androidx.lifecycle.MutableLiveData
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.history.RemindersPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

class RemindersPageRepository {
    val TAG = "RemindersPageRepository"

    fun getRemindersPage(): MutableLiveData<NetworkResource<RemindersPage>> {
        val resource = NetworkResource<RemindersPage>()
        // Observers get the resource's initial state at once, before the request finishes.
        val data = MutableLiveData(resource)
        // postValue lets the completion run on any thread, since the value is handed to the main
        // thread.
        getRemindersPage { data.postValue(it) }

        return data
    }

    fun getRemindersPage(completion: (NetworkResource<RemindersPage>) -> Unit) {
        // One resource object carries the result of either outcome, despite its name.
        val error = NetworkResource<RemindersPage>()

        RemindersPageRequest()
            .responseListener { remindersPage: RemindersPage? ->
                if (remindersPage == null) {
                    // A null page is treated as an error with no id, code or message, and a status
                    // code of -1.
                    error.setError(null, null, null, -1)
                } else {
                    error.setLoaded(remindersPage)
                }
                completion(error)
            }
            .failureListener(object : ErrorListener() {
                override fun onError(errorResponse: ErrorResponse) {
                    error.setError(errorResponse.errorId, errorResponse.errorCode, errorResponse.errorMessage, errorResponse.httpStatusCode)

                    Log.e(TAG, "Error retrieving reminders page: ${errorResponse.httpStatusCode} ${errorResponse.errorId} ${errorResponse.errorCode} ${errorResponse.errorMessage}")
                    completion(error)
                }
            })
            .get()
    }
}
