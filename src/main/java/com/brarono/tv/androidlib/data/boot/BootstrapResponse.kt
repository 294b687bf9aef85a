/*
 * Holds a response of five nullable properties, all null until set, which
 * BootstrapResponseJsonAdapter fills from JSON and writes back.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BootstrapResponse {
    var anonymousConfig: AnonymousConfig? = null
    var appTranslations: List<BootstrapValuePair>? = null
    var genreTranslations: List<BootstrapValuePair>? = null
    var globalSettings: List<BootstrapValuePair>? = null
    var locale: String? = null
}
