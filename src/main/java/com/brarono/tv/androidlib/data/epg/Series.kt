package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A series of the EPG. SeriesDetail adds its seasons and shows.
 */
@JsonClass(generateAdapter = true)
open class Series : Serializable {
    var adult: Boolean = false
    var id: String? = null
    var title: String? = null
}
