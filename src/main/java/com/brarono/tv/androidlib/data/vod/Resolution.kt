package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A resolution a bundle is offered in, with the id of that offer.
 */
@JsonClass(generateAdapter = true)
class Resolution : Serializable {
    var id: String? = null
    var resolution: StreamResolutionType? = null
}
