/*
 * Request body with seven nullable properties; all except version default to null, so version must
 * always be passed to the constructor.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionStbRegistrationRequest(
    val chipId: String? = null,
    val clientId: String? = null,
    val hash: String? = null,
    val model: String? = null,
    val serial: String? = null,
    val type: Platform? = null,
    val version: Int?
)
