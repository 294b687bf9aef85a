/*
 * Registers the Android TV set-top box with the backend. Callers set model, serial, chipId,
 * clientId and hash through chained setters, then call execute. execute builds a
 * SessionStbRegistrationRequest with platform ANDROIDTV_STB and version 3, and enqueues register.
 * On success, the reply's device and token are saved to UserPreferences as deviceId and
 * refreshToken before the success listener runs; errors go straight to the failure listener.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.boot.RegisterResponse
import com.brarono.tv.androidlib.data.boot.SessionStbRegistrationRequest
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class RegisterRequest : NetworkRequest<RegisterResponse>() {

    private val TAG = javaClass.canonicalName ?: "RegisterRequest"
    private val VERSION = 3
    private val type: Platform = Platform.ANDROIDTV_STB

    private var model: String? = null
    private var serial: String? = null
    private var chipId: String? = null
    private var clientId: String? = null
    private var hash: String? = null

    /**
     * Rebuilt on every read, so the body holds the setter values at execute time; any setter that
     * was not called sends null.
     */
    private val body: SessionStbRegistrationRequest
        get() =
            SessionStbRegistrationRequest(chipId, clientId, hash, model, serial, type, VERSION)

    fun model(model: String?): RegisterRequest {
        this.model = model
        return this
    }

    fun serial(serial: String?): RegisterRequest {
        this.serial = serial
        return this
    }

    fun chipId(chipId: String?): RegisterRequest {
        this.chipId = chipId
        return this
    }

    fun clientId(clientId: String?): RegisterRequest {
        this.clientId = clientId
        return this
    }

    fun hash(hash: String?): RegisterRequest {
        this.hash = hash
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()
        call = ServiceSupplier.apiService.register(body)
        // The safe cast gives null instead of throwing if the stored call has a different type.
        @Suppress("UNCHECKED_CAST")
        NetworkManager.enqueue(call as? Call<RegisterResponse?>, object : DefaultCallback<RegisterResponse?>() {
            override fun onSuccess(response: RegisterResponse?) {
                // A null response writes null into both preferences, replacing earlier values, and
                // the listener then receives an empty RegisterResponse.
                UserPreferences.deviceId = response?.device
                UserPreferences.refreshToken = response?.token
                successListener?.onSuccess(response ?: RegisterResponse())
            }

            override fun onError(error: ErrorResponse) = failureListener.onErrorResponse(error)
        })
        return this
    }

}
