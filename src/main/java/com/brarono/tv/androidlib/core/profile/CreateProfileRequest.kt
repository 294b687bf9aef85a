/*
 * Creates a profile from the information given to profile(). That setter has to run before
 * execute, because execute builds the request body at that moment. The new profile comes back
 * through the inherited listeners, and a null body is replaced by an empty Profile.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.data.profile.ProfileInformation
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class CreateProfileRequest : NetworkRequest<Profile>() {
    private var mProfile: ProfileInformation? = null
    /**
     * A new ProfileInformation is built on every read, copying only name, avatar and catalog from
     * the stored object. Any other fields are not sent. If profile() was never called, all three
     * are null.
     */
    val body: ProfileInformation
        get() {
            val information = ProfileInformation()
            information.name = mProfile?.name
            information.avatar = mProfile?.avatar
            information.catalog = mProfile?.catalog
            return information
        }

    fun profile(profile: ProfileInformation): CreateProfileRequest {
        mProfile = profile
        return this
    }

    override fun execute(): NetworkRequest<Profile> {
        super.execute()
        call = ServiceSupplier.aaService.createProfile(profile = body)
        NetworkManager.enqueue(call as? Call<Profile>, object : DefaultCallback<Profile>() {
            override fun onSuccess(response: Profile?) {
                // A null response becomes a default-constructed Profile, so success listeners
                // always receive an object.
                if (successListener != null) successListener!!.onSuccess(response ?: Profile())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
