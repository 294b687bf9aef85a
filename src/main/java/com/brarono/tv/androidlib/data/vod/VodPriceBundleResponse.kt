package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A bundle a vod can be bought in, with the resolutions the bundle is offered in.
 */
@JsonClass(generateAdapter = true)
class VodPriceBundleResponse : Serializable {
    var bundleId: String? = null
    var image: String? = null
    var resolutions: List<Resolution>? = null
    var title: String? = null
}
