/*
 * Describes the device for log payloads. Its required fields are filled at construction from the
 * current user preferences, device properties and library settings.
 */
package com.brarono.tv.androidlib.data.log

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LogDeviceInfo {
    /**
     * orEmpty turns a missing device id into "", so this field is never null.
     */
    var deviceId: String = UserPreferences.deviceId.orEmpty()

    var model: String = DeviceProperties.model.orEmpty()

    /**
     * The serial, macAddress, ipAddress and userAgent fields start as null and are optional in
     * JSON.
     */
    var serial: String? = null

    var platform: String = LibrarySettings.platform.value

    var os: String = DeviceProperties.osSdkVersion.orEmpty()

    var macAddress: String? = null

    var ipAddress: String? = null

    var userAgent: String? = null
}
