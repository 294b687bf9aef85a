/*
 * Name, avatar and catalog strings for a profile, each nullable and defaulting to null.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProfileInformation(
    var name: String? = null,
    var avatar: String? = null,
    var catalog: String? = null
): Serializable
