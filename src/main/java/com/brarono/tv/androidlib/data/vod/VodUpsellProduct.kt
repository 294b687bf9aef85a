package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A product that gives access to a vod. When several are offered, the highest preference wins.
 */
@JsonClass(generateAdapter = true)
class VodUpsellProduct : Serializable {
    var image: String? = null
    var name: String? = null
    var preference: Int = 0
    var productId: String? = null
}
