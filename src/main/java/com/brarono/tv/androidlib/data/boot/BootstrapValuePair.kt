package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonClass

/**
 * One name/value setting of the bootstrap response (global settings and translations).
 */
@JsonClass(generateAdapter = true)
class BootstrapValuePair {
    var name: String? = null
    var value: String? = null
}
