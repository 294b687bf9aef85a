package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

/**
 * Answer to a swipe: the id of the command whose state is then polled.
 */
@JsonClass(generateAdapter = true)
class Swipe {
    var id: String? = null
}
