package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass

/**
 * Data model for responses from Vod filtering request.
 */
@JsonClass(generateAdapter = true)
class VodFilterResponse {

    var pageCount = 0

    var totalCount = 0

    var assets: List<Vod>? = null
}
