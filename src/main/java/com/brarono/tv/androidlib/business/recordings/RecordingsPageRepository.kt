package com.brarono.tv.androidlib.business.recordings

import androidx.lifecycle.MutableLiveData

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.recording.RecordingsPage
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.util.log.Log

/**
 * Repository class to deal with [RecordingsPage]s.
 */
class RecordingsPageRepository {

    private val TAG = RecordingsPageRepository::class.java.simpleName

    /**
     * Gets a [RecordingsPage].
     *
     * @param pageType Type of page to retrieve.
     * @param folder Retrieve only [Recording]s from the given folder.
     * @param device Device to get the page from.
     * @return [NetworkResource] containing new [RecordingsPage] or error.
     */
    fun getRecordingsPage(
        pageType: PageType?,
        folder: RecordingsFolder?,
        device: String?
    ): MutableLiveData<NetworkResource<RecordingsPage>> {
        // Starts with an empty resource so observers get a value at once; the callback below
        // replaces it when the request finishes.
        val data = MutableLiveData(NetworkResource<RecordingsPage>())
        getRecordingsPage(pageType, folder, device) { data.value = it }
        return data
    }

    /**
     * Gets a [RecordingsPage].
     *
     * @param pageType Type of page to retrieve.
     * @param folder Retrieve only [Recording]s from the given folder.
     * @param device Device to get the page from.
     * @param completion Completion handler receiving new [RecordingsPage] or error.
     */
    fun getRecordingsPage(
        pageType: PageType?,
        folder: RecordingsFolder?,
        device: String?,
        completion: (NetworkResource<RecordingsPage>) -> Unit
    ) {
        // One resource is shared by both listeners; whichever one fires fills it and passes it to
        // completion.
        val resource = NetworkResource<RecordingsPage>()

        RecordingsPageRequest()
            .pageType(pageType)
            .folder(folder)
            .device(device)
            .responseListener { response: RecordingsPage? ->
                if (response == null) resource.setError(null, null, null, -1) else resource.setLoaded(response)
                // A null page is reported as an error with no id, code or message and status -1,
                // never as an empty page.
                completion(resource)
            }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    resource.setError(error.errorId, error.errorCode, error.errorMessage, error.httpStatusCode)
                    Log.e(TAG, "Error retrieving recordings page with type $pageType: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                    completion(resource)
                }
            })
            .get()
    }

}
