/*
 * Moshi-serialized holder for one nullable device id, initially null.
 */
package com.brarono.tv.androidlib.data.price

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CreateBundleQuote3 {
    var deviceId: String? = null
}
