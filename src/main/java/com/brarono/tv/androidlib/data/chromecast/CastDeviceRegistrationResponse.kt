package com.brarono.tv.androidlib.data.chromecast

import com.squareup.moshi.JsonClass

/**
 * Answer to a cast device registration: the id the backend gave the cast device.
 */
@JsonClass(generateAdapter = true)
class CastDeviceRegistrationResponse {
    var id: String? = null
}
