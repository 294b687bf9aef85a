/*
 * Fetches the avatar list without blocking. execute runs the base setup, stores the service call
 * in the inherited call field and queues it through NetworkManager. The callback then hands the
 * result to the listeners that NetworkRequest holds.
 */
package com.brarono.tv.androidlib.core.profile

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class AvatarsRequest : NetworkRequest<ArrayList<Avatar>>() {
    override fun execute(): NetworkRequest<ArrayList<Avatar>> {
        super.execute()
        call = ServiceSupplier.aaService.getAvatars()
        // The safe cast gives null instead of throwing if call is not a retrofit Call, and that
        // null is what NetworkManager receives.
        NetworkManager.enqueue(call as? Call<ArrayList<Avatar>>, object : DefaultCallback<ArrayList<Avatar>>() {
            override fun onSuccess(response: ArrayList<Avatar>?) {
                // A null body becomes an empty list, so listeners never see null. Nothing is
                // delivered when no success listener is set.
                if (successListener != null) successListener!!.onSuccess(response ?: ArrayList())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
