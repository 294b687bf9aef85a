/*
 * Mutable, serializable price entry for one stream. Its resolution starts at
 * StreamResolutionType.HD and every other field starts as null.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.player.StreamType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class VodStreamPrice : Serializable {
    var streamId: String? = null
    var streamType: VodStreamType? = null
    var type: StreamType? = null
    var resolution = StreamResolutionType.HD
    var price: Price? = null
    var validity: Int? = null
    var quote: Quote? = null

    /**
     * Builds a new instance with the same seven field values. Price and quote are shared
     * references rather than duplicated objects, so changing one of them affects both instances.
     */
    fun copy() = VodStreamPrice().apply {
        this.streamId = this@VodStreamPrice.streamId
        this.validity = this@VodStreamPrice.validity
        this.type = this@VodStreamPrice.type
        this.streamType = this@VodStreamPrice.streamType
        this.resolution = this@VodStreamPrice.resolution
        this.quote = this@VodStreamPrice.quote
        this.price = this@VodStreamPrice.price
    }
}
