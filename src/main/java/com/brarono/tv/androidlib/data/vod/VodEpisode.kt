package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * An episode of a vod series as listed with the series.
 */
@JsonClass(generateAdapter = true)
class VodEpisode : Serializable {
    var episode: Int? = null
    var id: String? = null
    var image: String? = null
    var season: Int? = null
    var subType: String? = null
    var title: String? = null
    var type: AssetType? = null
}
