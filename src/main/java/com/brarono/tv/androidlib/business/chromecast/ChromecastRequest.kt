/*
 * Gets a cast stream for a device. When registration is asked for, the device is first registered
 * under the CHROMECAST platform and the returned id is used; otherwise the caller's identifier is
 * used as is. A stream request then runs for that id, and the listener gets a ChromecastResponse
 * that pairs the id with the stream. Each setter returns this, so calls chain before get().
 */
package com.brarono.tv.androidlib.business.chromecast

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.chromecast.CastDeviceRegistrationRequest
import com.brarono.tv.androidlib.core.chromecast.ChromecastStreamRequest
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.player.StreamType

class ChromecastRequest : BusinessRequest<ChromecastResponse>() {
    private var registrationNeeded: Boolean = false
    private var identifier: String? = null
    private var name: String? = null
    private var streamType: StreamType? = null
    private var streamResourceId: String? = null
    /**
     * The platform sent with registration, which no setter changes.
     */
    private var type: Platform = Platform.CHROMECAST

    fun registrationNeeded(registrationNeeded: Boolean): ChromecastRequest {
        this.registrationNeeded = registrationNeeded
        return this
    }

    fun identifier(id: String?): ChromecastRequest {
        this.identifier = id
        return this
    }

    fun name(name: String?): ChromecastRequest {
        this.name = name
        return this
    }

    fun streamType(streamType: StreamType?): ChromecastRequest {
        this.streamType = streamType
        return this
    }

    fun streamResourceId(streamResourceId: String?): ChromecastRequest {
        this.streamResourceId = streamResourceId
        return this
    }

    override fun get() {
        if (registrationNeeded) {
            CastDeviceRegistrationRequest()
            .identifier(identifier)
            .name(name)
            .type(type)
            .onSuccess { response ->
                chromecastDeviceRegistered(response?.id)
            }
            .onFailure(mErrorListener)
            .execute()
        } else {
            chromecastDeviceRegistered(identifier)
        }
    }

    private fun chromecastDeviceRegistered(deviceId: String?) {
        // A null id, from an unset identifier or a registration response without one, ends here
        // without calling either listener.
        if (deviceId == null) return
        ChromecastStreamRequest(deviceId).run {
            onSuccess { response ->
                val result = ChromecastResponse()
                result.chromecastId = deviceId
                result.streamResponse = response
                mListener?.onSuccess(result)
            }
            onFailure(mErrorListener)
            execute()
        }
    }
}
