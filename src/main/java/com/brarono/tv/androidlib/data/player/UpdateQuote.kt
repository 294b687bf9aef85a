package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass

/**
 * Body that updates a quote with a code.
 */
@JsonClass(generateAdapter = true)
class UpdateQuote {
    var code: String? = null
}
