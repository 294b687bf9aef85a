/*
 * Holds six nullable device properties, all null until set; deviceOS uses the Platform type and
 * the rest are strings.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Properties {
    var deviceModel: String? = null
    var deviceOS: Platform? = null
    var deviceOSVersion: String? = null
    var deviceRecording: String? = null
    var deviceUsage: String? = null
    var softwareVersion: String? = null
}
