/*
 * JSON model holding a PIN code and a list of product strings, both required.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShopProductSubscribe(
    var pinCode: String,
    var products: List<String>
)
