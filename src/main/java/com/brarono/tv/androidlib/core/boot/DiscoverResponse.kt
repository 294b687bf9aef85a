/*
 * Moshi-parsed discovery reply with an environment name and three location strings; any field
 * missing from the JSON stays null.
 */
package com.brarono.tv.androidlib.core.boot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverResponse(
    val location: String? = null,
    @Json(name = "enviroment")
    val environment: String? = null,
    val imageLocation: String? = null,
    val thumbnailLocation: String? = null
)
