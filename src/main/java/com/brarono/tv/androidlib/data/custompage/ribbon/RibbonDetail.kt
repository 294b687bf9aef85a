/*
 * Holds the display data of one ribbon item's asset. Only type and id are required at
 * construction; every other field is mutable and nullable and is filled in afterwards by
 * RibbonDataFactory.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType

class RibbonDetail(
    var type: AssetType,
    var id: String
) {

    var title: String? = null
    var episodeTitle: String? = null

    /**
     * Stays nullable, but the factory stores false when the backend omits it.
     */
    var adult: Boolean? = null

    var image: String? = null
    /**
     * The factory copies image here when the backend sends none.
     */
    var detailImage: String? = null

    var actionExtra: ActionExtra? = null

    var subType: AssetSubType? = null

    var seriesId: String? = null
    var season: Int? = null
    var episode: Int? = null

    var synopsis: String? = null
    var score: Int? = null
    var operatorScore: Int? = null

    var productionYear: Int? = null
    var minimumAge: Int? = null

    var recordingGroupCount: Int? = null
    var duration: Int? = null

    var genres: List<String>? = null

    var resolution: StreamResolutionType? = null
}
