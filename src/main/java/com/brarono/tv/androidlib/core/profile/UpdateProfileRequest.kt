/*
 * Updates an existing profile. profileId() and profile() store the target id and the new
 * information, and execute reads both into the service call, queues it through NetworkManager and
 * reports to the inherited listeners.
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

class UpdateProfileRequest : NetworkRequest<Profile>() {
    private var mProfileId: String? = null
    private var mProfile: ProfileInformation? = null
    /**
     * This returns the caller's own object, not a copy, so its state when execute runs is what
     * gets sent. It is null if profile() was not called.
     */
    val body: ProfileInformation?
        get() = mProfile

    fun profileId(id: String): UpdateProfileRequest {
        mProfileId = id
        return this
    }

    fun profile(profile: ProfileInformation): UpdateProfileRequest {
        mProfile = profile
        return this
    }

    override fun execute(): NetworkRequest<Profile> {
        super.execute()
        // Both values are read here, so the setters must run before execute. A skipped setter
        // sends null for that argument.
        call = ServiceSupplier.aaService.updateProfile(profileId = mProfileId, profile = body)
        NetworkManager.enqueue(call as? Call<Profile>, object : DefaultCallback<Profile>() {
            override fun onSuccess(response: Profile?) {
                // A null body becomes a default Profile, so success listeners never see null.
                if (successListener != null) successListener!!.onSuccess(response ?: Profile())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
