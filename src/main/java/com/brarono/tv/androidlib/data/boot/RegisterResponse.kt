package com.brarono.tv.androidlib.data.boot

/**
 * Answer to a device registration: the device id and the refresh token issued for it.
 */
class RegisterResponse {
    var device: String? = null
    var token: String? = null
}
