/*
 * Serializable ribbon asset: type and id come from the constructor, and the other fields keep
 * their defaults until set, for example adult stays false.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class RibbonAsset(
        var type: AssetType?,
        var id: String?,
) : Serializable {
    var image: String? = null
    var episode: Int? = null
    var season: Int? = null
    var title: String? = null
    var adult: Boolean = false
    var subType: AssetSubType? = null
}
