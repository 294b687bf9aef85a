/*
 * Holds one ribbon item's details as mutable, nullable properties that all start null, so any key
 * missing from the JSON stays null.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Ribbon2Detail {
    var id: String? = null
    var title: String? = null
    var synopsis: String? = null
    var detailImage: String? = null
    var image: String? = null
    var type: Ribbon2AssetType? = null
    var subType: Ribbon2AssetSubType? = null
    var season: Int? = null
    var episode: Int? = null
    var episodeTitle: String? = null
    var duration: Int? = null
    var minimumAge: Int? = null
    var productionYear: Int? = null
    var score: Int? = null
    var operatorScore: Int? = null
    var adult: Boolean? = null
    var genres: List<String>? = null
    var seriesId: String? = null
    var resolution: Ribbon2AssetResolution? = null
    /**
     * Internal, so only same-module code such as the JSON adapter sets it; it holds any JSON
     * value.
     */
    internal var actionExtra: Any? =
        null
}
