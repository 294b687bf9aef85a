/*
 * Loads the EPG categories from the EPG service, drops the ones tagged "#" and delivers the rest,
 * or forwards the error to the failure listener.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.CategoriesResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class EPGCategoriesRequest : NetworkRequest<List<CategoriesResponse>>() {

    override fun execute(): NetworkRequest<List<CategoriesResponse>> {
        super.execute()

        call = ServiceSupplier.epgService.getEpgCategories()

        NetworkManager.enqueue(call as? Call<List<CategoriesResponse>>,
            object : DefaultCallback<List<CategoriesResponse>>() {
                override fun onSuccess(response: List<CategoriesResponse>?) {
                    // Categories whose tag is "#" are removed, and a null body yields an empty
                    // list. For example, tags ["#", "news"] deliver only the news category.
                    successListener?.onSuccess(
                        response?.filter { !it.tag.equals(other = "#", ignoreCase = true) }?.toMutableList() ?: ArrayList()
                    )
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }
            })

        return this
    }
}
