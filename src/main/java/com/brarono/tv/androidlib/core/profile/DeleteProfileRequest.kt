/*
 * Deletes one profile by id. Call profileId() and then execute, which builds the service call,
 * queues it through NetworkManager and reports to the inherited listeners.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class DeleteProfileRequest : NetworkRequest<Any>() {
    private var mProfileId: String? = null

    fun profileId(id: String): DeleteProfileRequest {
        mProfileId = id
        return this
    }

    override fun execute(): NetworkRequest<Any> {
        super.execute()
        // mProfileId is read here, so it stays null unless profileId() ran first. It is passed to
        // the service unchanged.
        call = ServiceSupplier.aaService.deleteProfile(profileId = mProfileId)
        NetworkManager.enqueue(call as? Call<Any>, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                // A null body is replaced by a new Any(), so success listeners still fire with a
                // non-null value.
                if (successListener != null) successListener!!.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
