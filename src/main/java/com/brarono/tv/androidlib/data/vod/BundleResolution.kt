/*
 * Serializable model of one purchasable resolution option, carrying its identifier, resolution,
 * stream type, price and validity.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.player.StreamType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class BundleResolution: Serializable {
    var resolutionId: String? = null
    var resolution: StreamResolutionType? = null
    var type: StreamType? = null
    var price: Price? = null
    var validity: Int? = null

    /**
     * Shallow copy: the new object shares the same Price instance, so changing that price's fields
     * affects both copies.
     */
    fun copy(): BundleResolution {
        val ret = BundleResolution()
        ret.resolutionId = resolutionId
        ret.resolution = resolution
        ret.type = type
        ret.price = price
        ret.validity = validity
        return ret
    }
}
