/*
 * Holds one device-scoped name/value setting from JSON, matching name and device
 * case-insensitively and parsing numbers with a caller default.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SettingsElement {
    var device: String? = null
    var name: String? = null
    var value: String? = null

    fun isName(name: String): Boolean {
        return this.name?.equals(name, true) == true
    }

    fun isValidForDevice(device: String): Boolean {
        return value != null && name != null && this.device.equals(device, true)
    }

    fun getIntegerValue(defaultValue: Int): Int {
        // Non-numeric or out-of-range text yields defaultValue rather than an exception.
        return value?.toIntOrNull() ?: defaultValue
    }

    fun getLongValue(defaultValue: Long): Long {
        return value?.toLongOrNull() ?: defaultValue
    }
}
