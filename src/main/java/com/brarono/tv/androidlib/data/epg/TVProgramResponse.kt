/*
 * Holds one TV program's descriptive fields as a mutable, Serializable object marked for a Moshi
 * JSON adapter; every property has a default, so any key may be missing.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
open class TVProgramResponse: Serializable {
    var id: String? = null
    var title: String? = null
    var episodeTitle: String? = null
    var season: String? = null
    var episode = 0
    var longSynopsis: String? = null
    var shortSynopsis: String? = null
    var posterImage: String? = null
    var wallpaperImage: String? = null
    var tags: List<String>? = null
    var genres: List<String>? = null
    var adult = false
}
