/*
 * Serializable pair of integer prices, customer and original, both defaulting to zero.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Price: Serializable {
    var customerPrice: Int = 0
    var originalPrice: Int = 0
}
