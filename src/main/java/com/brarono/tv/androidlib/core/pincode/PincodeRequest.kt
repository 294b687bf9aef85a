/*
 * Posts a PIN code and its PincodeType to the API service's pincodeRequest call and hands back a
 * PincodeResponse. Values are set through chained pincode() and type() calls and copied into a
 * fresh SessionPinRequest when execute() runs. The enqueued result goes to the success listener,
 * or on error to the failure listener.
 */
package com.brarono.tv.androidlib.core.pincode

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.pincode.PincodeResponse
import com.brarono.tv.androidlib.data.pincode.PincodeType
import com.brarono.tv.androidlib.data.pincode.SessionPinRequest
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class PincodeRequest : NetworkRequest<PincodeResponse>() {

    private val TAG = PincodeRequest::class.java.canonicalName ?: "PincodeRequest"

    private var mPincode: String? = null
    private var mType: PincodeType? = null

    /**
     * Read once per execute(); a PIN or type never set is sent as null rather than being rejected
     * here.
     */
    private val body: SessionPinRequest
        get() {
            val request = SessionPinRequest()
            request.pinCode = mPincode
            request.type = mType
            return request
        }

    fun pincode(pincode: String): PincodeRequest {
        mPincode = pincode
        return this
    }

    fun type(type: PincodeType): PincodeRequest {
        mType = type
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        call = ServiceSupplier.apiService.pincodeRequest(body = body)

        NetworkManager.enqueue(call, object : DefaultCallback<PincodeResponse>() {
            override fun onSuccess(response: PincodeResponse?) {
                // A null response body becomes an empty PincodeResponse, so the success listener
                // never receives null.
                successListener?.onSuccess(response ?: PincodeResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
