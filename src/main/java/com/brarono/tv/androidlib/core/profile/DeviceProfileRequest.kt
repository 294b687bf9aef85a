/*
 * Loads the profile tied to a device id. deviceId() stores the id, and execute later reads it into
 * the service call and queues that call through NetworkManager. Success and failure go to the
 * listeners inherited from NetworkRequest.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Profile
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class DeviceProfileRequest : NetworkRequest<Profile>() {
    private var mDeviceId: String? = null

    fun deviceId(device: String): DeviceProfileRequest {
        mDeviceId = device
        return this
    }

    override fun execute(): NetworkRequest<Profile> {
        super.execute()
        // The id is taken when execute runs, so setting it afterwards has no effect on this call.
        // If deviceId() was skipped, null is sent.
        call = ServiceSupplier.aaService.getDeviceProfile(deviceId = mDeviceId)
        NetworkManager.enqueue(call as? Call<Profile>, object : DefaultCallback<Profile>() {
            override fun onSuccess(response: Profile?) {
                // A missing body is delivered as an empty Profile, never as null.
                if (successListener != null) successListener!!.onSuccess(response ?: Profile())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
