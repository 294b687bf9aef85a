/*
 * Holds a playback bookmark for an asset and decides whether it counts as partly watched. The
 * companion's findBookmark first checks that the type is one of the two bookmark types. It then
 * returns the first entry whose type matches and whose id matches ignoring case, and
 * showContinueWatching asks isPartial of that result.
 */
package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class Bookmark(
    var type: AssetType? = null,
    var id: String? = null,
    var position: Long = 1,
    var size: Long = 1,
) : Serializable {
    var series: String? = null
    var lastUpdate: Date? = null

    /**
     * Partial means size is positive and position is below size times the global percent setting;
     * e.g. size 1000 and a setting of 0.9 count any position under 900.
     */
    fun isPartial() =
        size > 0 && position < size * GlobalSettingsManager.bookmarksMaximumPercent

    fun forAsset(type: AssetType?, id: String?) =
        if (type != null && id != null) {
            type == this.type &&
                id.equals(this.id, ignoreCase = true)
        } else {
            false
        }

    fun isSameSeries(seriesId: String?) =
        if (seriesId != null) {
            val series = series
            // An empty or missing series never matches, even when seriesId is also empty.
            !series.isNullOrEmpty() && series == seriesId
        } else {
            false
        }

    override fun equals(other: Any?): Boolean = other is Bookmark &&
        type == other.type &&
        id == other.id &&
        position == other.position &&
        size == other.size &&
        series == other.series &&
        lastUpdate == other.lastUpdate

    /**
     * Only id is hashed; equals also compares id, so equal bookmarks share a hash.
     */
    override fun hashCode(): Int = id.hashCode()

    companion object {
        private val allowedTypes: List<AssetType> =
            listOf(
                AssetType.PROGRAM,
                AssetType.VOD,
            )

        fun isAllowedAssetType(type: AssetType?): Boolean = type in allowedTypes

        fun findBookmark(type: AssetType?, id: String?, bookmarks: List<Bookmark>?) =
            if (type != null && id != null && isAllowedAssetType(type)) {
                bookmarks?.firstOrNull { it.forAsset(type, id) }
            } else {
                null
            }

        fun showContinueWatching(bookmark: Bookmark?) = bookmark != null && bookmark.isPartial()
    }
}
