package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.KeyCode
import com.squareup.moshi.JsonClass

/**
 * Payload of a key command: the key to press, with optional flags.
 */
@JsonClass(generateAdapter = true)
class DeviceCommandActionKey : DeviceCommandAction() {
    var flags: List<String>? = null
    var keyCode: KeyCode? = null
}
