package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonClass

/**
 * The device part of a session login request.
 */
@JsonClass(generateAdapter = true)
class Device {
    var alias: String? = null
    var id: String? = null
    var properties: Properties? = null
}
