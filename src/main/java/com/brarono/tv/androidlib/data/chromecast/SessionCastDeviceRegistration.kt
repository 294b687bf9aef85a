/*
 * Request body for registering a cast device, written to JSON by Moshi's generated adapter.
 */
package com.brarono.tv.androidlib.data.chromecast

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

/**
 * Body of a cast device registration.
 */
@JsonClass(generateAdapter = true)
class SessionCastDeviceRegistration {
    var id: String? = null
    var identifier: String? = null
    var name: String? = null
    /**
     * The same Platform type as a login session device's type.
     */
    var type: Platform? = null
}
