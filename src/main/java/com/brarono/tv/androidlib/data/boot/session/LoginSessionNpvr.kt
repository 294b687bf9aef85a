package com.brarono.tv.androidlib.data.boot.session

import com.squareup.moshi.JsonClass

/**
 * The network recorder of a login session.
 */
@JsonClass(generateAdapter = true)
class LoginSessionNpvr {
    var id: String? = null
}
