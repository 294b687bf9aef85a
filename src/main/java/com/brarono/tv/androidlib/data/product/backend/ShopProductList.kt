/*
 * Moshi-serialized wrapper holding a nullable list of backend shop products.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShopProductList {
    var products: List<ShopProduct>? = null
}
