/*
 * Sends a PIN code change to the API service. The caller sets the old PIN, new PIN and PIN type
 * through chained setters, and execute() packs them into a SessionChangePinRequest body and
 * enqueues the call. The success listener gets the response, or a plain Any() if there is none,
 * and errors go straight to the failure listener.
 */
package com.brarono.tv.androidlib.core.pincode

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.pincode.PincodeType
import com.brarono.tv.androidlib.data.pincode.SessionChangePinRequest
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class PincodeChangeRequest : NetworkRequest<Any>() {

    private val TAG = "PincodeChangeRequest"

    private var mOldPincode: String? = null
    private var mNewPincode: String? = null
    private var mType: PincodeType? = null

    /**
     * Built anew from the current fields on every read, so it holds the values set before
     * execute() runs; any field never set is sent as null.
     */
    private val body: SessionChangePinRequest
        get() {
            val request = SessionChangePinRequest()
            request.oldPincode = mOldPincode
            request.newPincode = mNewPincode
            request.type = mType
            return request
        }

    fun oldPincode(pincode: String): PincodeChangeRequest {
        mOldPincode = pincode
        return this
    }

    fun newPincode(pincode: String): PincodeChangeRequest {
        mNewPincode = pincode
        return this
    }

    fun type(type: PincodeType): PincodeChangeRequest {
        mType = type
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        call = ServiceSupplier.apiService.changePincode(body = body)

        NetworkManager.enqueue(call, object : DefaultCallback<Any>() {
            override fun onSuccess(response: Any?) {
                successListener?.onSuccess(response ?: Any())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
