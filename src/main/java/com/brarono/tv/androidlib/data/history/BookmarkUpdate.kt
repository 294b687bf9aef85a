/*
 * Carries optional position, series and size values, each null until set.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BookmarkUpdate {
    var position: Long? = null
    var series: String? = null
    var size: Long? = null
}
