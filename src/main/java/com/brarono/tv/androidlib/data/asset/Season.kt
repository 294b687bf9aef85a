package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A season of a series. series holds the id of the series it belongs to and season its number.
 */
@JsonClass(generateAdapter = true)
class Season : Serializable {
    var adult: Boolean = false
    var id: String? = null
    var posterImage: String? = null
    var season: Int = 0
    var series: String? = null
    var title: String? = null
    var type: String? = null
}
