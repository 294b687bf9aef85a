/*
 * Serializable subscription record with a stream id, a type string and a list of product strings,
 * all nullable and starting as null.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class VodSubscription : Serializable {
    var streamId: String? = null
    var type: String? = null
    var products: List<String>? = null
}
