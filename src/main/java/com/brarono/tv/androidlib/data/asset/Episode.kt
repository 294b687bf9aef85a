package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * An episode of a vod series, with its season and episode numbers.
 */
@JsonClass(generateAdapter = true)
class Episode : Serializable {
    var episode: Int = 0
    var id: String? = null
    var posterImage: String? = null
    var season: Int = 0
    var seasonId: String? = null
    var title: String? = null
    var type: String? = null
}
