/*
 * Profile record with nullable id, details and image, plus a master flag that defaults to false.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Profile(
    var id: String? = null,
    var profile: ProfileInformation? = null,
    var image: String? = null,
    var master: Boolean = false,
) : Serializable
