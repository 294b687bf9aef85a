/*
 * Fetches every profile as one list without blocking. execute stores the service call in the
 * inherited call field, queues it through NetworkManager and forwards the result or the
 * ErrorResponse to the listeners held by NetworkRequest.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class ProfilesRequest : NetworkRequest<ArrayList<Profile>>() {
    override fun execute(): NetworkRequest<ArrayList<Profile>> {
        super.execute()
        call = ServiceSupplier.aaService.getProfiles()
        NetworkManager.enqueue(call as? Call<ArrayList<Profile>>, object : DefaultCallback<ArrayList<Profile>>() {
            override fun onSuccess(response: ArrayList<Profile>?) {
                // A null body arrives at the listener as an empty list, so callers can iterate
                // without a null check.
                if (successListener != null) successListener!!.onSuccess(response ?: ArrayList())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
