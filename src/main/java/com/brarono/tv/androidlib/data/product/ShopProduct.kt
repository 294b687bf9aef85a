/*
 * Product shown in the shop, with empty-string text defaults and a nullable price, display price,
 * status and self-subscribe flag.
 */
package com.brarono.tv.androidlib.data.product

class ShopProduct {
    var id = ""
    var name = ""
    var description = ""
    var image = ""
    var price: Int? = null
    var priceDisplay: String? = null
    var status: ShopProductStatus? = null
    var selfSubscribe: Boolean? = null

    /**
     * Copies every field into a new instance; all field types are immutable values, so edits to
     * the copy leave the original unchanged.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun duplicate(): ShopProduct {
        return ShopProduct().also {
            it.id = this.id
            it.name = this.name
            it.description = this.description
            it.image = this.image
            it.price = this.price
            it.priceDisplay = this.priceDisplay
            it.status = this.status
            it.selfSubscribe = this.selfSubscribe
        }
    }
}
