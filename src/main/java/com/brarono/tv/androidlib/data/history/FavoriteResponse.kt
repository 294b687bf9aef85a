package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Answer to setting a favorite: the favorite as the backend stored it.
 */
@JsonClass(generateAdapter = true)
class FavoriteResponse {
    var adult: Boolean = false
    var id: String? = null
    var lastUpdate: Date? = null
    var schedules: List<FavoriteSchedule>? = null
    var type: AssetType? = null
}
