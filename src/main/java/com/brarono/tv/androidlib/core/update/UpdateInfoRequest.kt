/*
 * Builds and sends the update-info request. The fluent setters store the app version, OS version
 * and application type, and `execute()` passes them to the API service, queues the resulting call
 * and routes its outcome to the listeners inherited from `NetworkRequest`. Set the fields before
 * `execute()`, because the call is built from their values at that moment.
 */
package com.brarono.tv.androidlib.core.update

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class UpdateInfoRequest : NetworkRequest<UpdateInfoResponse>() {
    var appVersion: String? = null
    var osVersion: String? = null
    var applicationType: ApplicationType? = null

    /**
     * Each setter returns the same instance, so calls can be chained before `execute()`.
     */
    fun appVersion(appVersion: String?): UpdateInfoRequest {
        this.appVersion = appVersion
        return this
    }

    fun osVersion(osVersion: String?): UpdateInfoRequest {
        this.osVersion = osVersion
        return this
    }

    fun applicationType(applicationType: ApplicationType?): UpdateInfoRequest {
        this.applicationType = applicationType
        return this
    }

    override fun execute(): NetworkRequest<UpdateInfoResponse> {
        super.execute()
        // The call is stored in the inherited `call` field after the base `execute()` has run.
        call = ServiceSupplier.apiService.updateInfo(
            appVersion = appVersion,
            osVersion = osVersion,
            applicationType = applicationType
        )
        // The safe cast gives null instead of throwing if `call` is not a
        // `Call<UpdateInfoResponse>`.
        NetworkManager.enqueue(
            call as? Call<UpdateInfoResponse>,
            object : DefaultCallback<UpdateInfoResponse>() {
                override fun onSuccess(t: UpdateInfoResponse?) {
                    // `successListener` is optional and skipped when null, while `failureListener`
                    // is always invoked on error.
                    successListener?.onSuccess(t)
                }

                override fun onError(error: ErrorResponse) {
                    failureListener.onErrorResponse(error)
                }
            }
        )

        return this
    }
}
