/*
 * Fetches the server time through getTime, keeps the call on the request, and passes the result on
 * unchanged. Unlike the register and session requests, it hands a null body to the success
 * listener as null rather than a default object, so listeners must handle null. Errors go to the
 * failure listener.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.boot.TimeResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class TimeRequest : NetworkRequest<TimeResponse>() {

    override fun execute(): NetworkRequest<TimeResponse> {
        super.execute()
        val time = ServiceSupplier.apiService.getTime()
        call = time
        NetworkManager.enqueue(time, object : DefaultCallback<TimeResponse>() {
            override fun onSuccess(response: TimeResponse?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) = failureListener.onErrorResponse(error)
        })
        return this
    }
}
