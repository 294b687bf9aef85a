/*
 * JSON model whose properties all have defaults, so any key may be absent.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Catalog(
    var id: String? = null,
    var name: String? = null,
    var age: Int = 0,
    var avatar: String? = null
)
