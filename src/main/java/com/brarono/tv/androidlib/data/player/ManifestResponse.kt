package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

/**
 * The manifest of a started stream: its url and, when drm is set, the token and session for the
 * license request.
 */
@JsonClass(generateAdapter = true)
class ManifestResponse {
    var assetId: String? = null
    var drm: Boolean = false
    var drmAuthToken: String? = null
    var drmSessionId: String? = null
    var url: String? = null
}
