/*
 * Loads a single profile by id. profileId() must come before execute, which builds the service
 * call from the stored id, queues it through NetworkManager and passes the outcome to the
 * inherited listeners.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class ProfileRequest : NetworkRequest<Profile>() {
    private var mProfileId: String? = null

    fun profileId(id: String): ProfileRequest {
        mProfileId = id
        return this
    }

    override fun execute(): NetworkRequest<Profile> {
        super.execute()
        // mProfileId is null unless profileId() ran earlier. The value is read only at this point.
        call = ServiceSupplier.aaService.getProfile(profileId = mProfileId)
        NetworkManager.enqueue(call as? Call<Profile>, object : DefaultCallback<Profile>() {
            override fun onSuccess(response: Profile?) {
                // A null body is replaced with a default Profile. Nothing happens on success if no
                // listener is registered.
                if (successListener != null) successListener!!.onSuccess(response ?: Profile())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
