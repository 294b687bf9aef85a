/*
 * Fetches the catalog list without blocking. execute runs the base setup, stores the service call
 * in the inherited call field and queues it through NetworkManager. The callback sends the list,
 * or the error, to the listeners kept by NetworkRequest.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class CatalogsRequest : NetworkRequest<ArrayList<Catalog>>() {
    override fun execute(): NetworkRequest<ArrayList<Catalog>> {
        super.execute()
        call = ServiceSupplier.aaService.getCatalogs()
        NetworkManager.enqueue(call as? Call<ArrayList<Catalog>>, object : DefaultCallback<ArrayList<Catalog>>() {
            override fun onSuccess(response: ArrayList<Catalog>?) {
                // A null body is swapped for an empty list before delivery. When successListener
                // is null, the result is dropped silently.
                if (successListener != null) successListener!!.onSuccess(response ?: ArrayList())
            }

            override fun onError(error: ErrorResponse) {
                // Errors always go to failureListener with no null check, unlike the success path.
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
