package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.squareup.moshi.JsonClass

/**
 * Body of a session login with username and password for a device.
 */
@JsonClass(generateAdapter = true)
class SessionLoginRequest {
    var device: Device? = null
    var password: String? = null
    var type: DeviceType? = null
    var username: String? = null
}
