/*
 * Builds and sends a backend request that registers a cast device. The setters store the platform
 * type, identifier and name, and execute copies them into a new SessionCastDeviceRegistration
 * through body. It then creates the call through ServiceSupplier.aaService and hands it to
 * NetworkManager.enqueue. On success the successListener gets the response, and on error the
 * failureListener gets the error, so the setters must be called before execute.
 */
package com.brarono.tv.androidlib.core.chromecast

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.chromecast.CastDeviceRegistrationResponse
import com.brarono.tv.androidlib.data.chromecast.SessionCastDeviceRegistration
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.services.AAService
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

/**
 * Registers a Chromecast device with the backend.
 */
class CastDeviceRegistrationRequest : NetworkRequest<CastDeviceRegistrationResponse>() {
    private val TAG = CastDeviceRegistrationRequest::class.java.simpleName

    private var type: Platform? = null
    private var identifier: String? = null
    private var name: String? = null

    fun type(type: Platform?): CastDeviceRegistrationRequest {
        this.type = type
        return this
    }

    fun identifier(id: String?): CastDeviceRegistrationRequest {
        this.identifier = id
        return this
    }

    fun name(name: String?): CastDeviceRegistrationRequest {
        this.name = name
        return this
    }

    /**
     * Each read creates a new registration object from the current fields, so a setter called
     * after execute does not change a call that was already built.
     */
    val body: SessionCastDeviceRegistration
        get() = SessionCastDeviceRegistration().apply {
            type = this@CastDeviceRegistrationRequest.type
            identifier = this@CastDeviceRegistrationRequest.identifier
            name = this@CastDeviceRegistrationRequest.name
        }

    override fun execute(): NetworkRequest<CastDeviceRegistrationResponse> {
        super.execute()

        // The call is kept in the inherited call field before it is enqueued.
        call = ServiceSupplier.aaService.chromecastRegistration(body = body)
        NetworkManager.enqueue(call as? Call<CastDeviceRegistrationResponse>, object :
            DefaultCallback<CastDeviceRegistrationResponse>() {
            override fun onSuccess(response: CastDeviceRegistrationResponse?) {
                // A missing response body is replaced with a default-constructed response, so the
                // listener never receives null.
                successListener?.onSuccess(response ?: CastDeviceRegistrationResponse())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
