/*
 * Mutable, serializable price reply that groups stream prices, subscriptions, an upsell offer and
 * bundles; every field is nullable and starts as null.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class VodPriceResponse : Serializable {
    var streams: List<VodStreamPrice>? = null
    var subscriptions: List<VodSubscription>? = null
    var upsell: VodUpsellProduct? = null
    var bundles: List<VodPriceBundleResponse>? = null
}
