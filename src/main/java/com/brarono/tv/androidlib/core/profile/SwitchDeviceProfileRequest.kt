/*
 * Switches a device to another profile. Both deviceId() and profileId() need to be called before
 * execute, which reads the two stored ids once, builds the service call and queues it through
 * NetworkManager. The resulting Profile, or the error, goes to the inherited listeners.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class SwitchDeviceProfileRequest : NetworkRequest<Profile>() {
    /**
     * Both ids start as null and are sent as null if their setter is skipped.
     */
    private var mDeviceId: String? = null
    private var mProfileId: String? = null

    fun deviceId(device: String): SwitchDeviceProfileRequest {
        mDeviceId = device
        return this
    }

    fun profileId(profile: String): SwitchDeviceProfileRequest {
        mProfileId = profile
        return this
    }

    override fun execute(): NetworkRequest<Profile> {
        super.execute()
        // The ids are read only now, so changes made after execute do not affect this call.
        call = ServiceSupplier.aaService.switchDeviceProfile(deviceId = mDeviceId, profileId = mProfileId)
        NetworkManager.enqueue(call as? Call<Profile>, object : DefaultCallback<Profile>() {
            override fun onSuccess(response: Profile?) {
                // A null response body is turned into an empty Profile before it reaches the
                // success listener.
                if (successListener != null) successListener!!.onSuccess(response ?: Profile())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
