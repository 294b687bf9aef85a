/*
 * Fetches one command by its id through the API service and passes the result to the listeners set
 * on the base request. The caller sets the id with id() before calling execute(). execute stores
 * the call in the base class's call field and enqueues it. A null body still reaches the success
 * listener, as an empty Command. Errors go to the failure listener.
 */
package com.brarono.tv.androidlib.core.swipe

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.stun.Command
import com.brarono.tv.androidlib.services.APIService
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class CommandRequest : NetworkRequest<Command>() {

    private val TAG = CommandRequest::class.java.canonicalName
    private var mId: String? = null

    fun id(id: String): CommandRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<Command> {
        super.execute()
        var apiService:APIService = ServiceSupplier.apiService
        // mId is passed as it is, so it is null if id() was never called.
        super.call = apiService.getCommand(id = mId)

        NetworkManager.enqueue(super.call as? Call<Command>, object : DefaultCallback<Command>() {
            override fun onSuccess(response: Command?) {
                if(response != null) {
                    if (successListener != null) successListener!!.onSuccess(response)
                } else {
                    // Callers always get a Command. Here its status is unset, so code that reads
                    // status sees null instead of getting no callback.
                    if (successListener != null) successListener!!.onSuccess(Command())
                }
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
