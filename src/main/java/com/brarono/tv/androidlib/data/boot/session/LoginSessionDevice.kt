/*
 * Moshi reads this device part of a login session; each field stays null when its key is absent.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

/**
 * The device of a login session.
 */
@JsonClass(generateAdapter = true)
class LoginSessionDevice {
    var entitlementId: String? = null
    /**
     * Plain strings, unlike the customer's CustomerFeature list.
     */
    var features: List<String>? = null
    var id: String? = null
    var type: Platform? = null
}
