/*
 * Moshi model holding only a device id, null until set.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CreateVodQuote3 {
    /** Device id */
    var deviceId: String? = null
}
