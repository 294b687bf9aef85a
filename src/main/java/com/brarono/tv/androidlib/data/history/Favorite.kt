/*
 * Models a favorited asset identified by its type and id, with a last-update date and an adult
 * flag. findFavorite accepts only the program, series, VOD and channel types. It then returns the
 * first entry whose type matches and whose id matches ignoring case, and isFavorite reduces that
 * to a boolean.
 */
package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class Favorite(
    var type: AssetType,
    var id: String,
) {
    var lastUpdate: Date? = null
    var adult = false

    fun forAsset(type: AssetType, id: String) = type == this.type &&
        id.equals(this.id, ignoreCase = true)

    override fun equals(other: Any?): Boolean = other is Favorite &&
        type == other.type &&
        id == other.id &&
        lastUpdate == other.lastUpdate &&
        adult == other.adult

    /**
     * Only id is hashed, which equals also compares, so equal favorites hash alike; ids differing
     * only in case may still hash differently though forAsset matches them.
     */
    override fun hashCode(): Int = id.hashCode()

    companion object {
        private val allowedTypes: List<AssetType> =
            listOf(
                AssetType.PROGRAM,
                AssetType.SERIES,
                AssetType.VOD,
                AssetType.CHANNEL,
            )

        fun isAllowedAssetType(type: AssetType?): Boolean = type in allowedTypes

        fun findFavorite(type: AssetType?, id: String?, favorites: List<Favorite>?) =
            if (type != null && id != null && isAllowedAssetType(type)) {
                favorites?.firstOrNull { it.forAsset(type, id) }
            } else {
                null
            }

        fun isFavorite(type: AssetType?, id: String?, favorites: List<Favorite>?) =
            findFavorite(type, id, favorites) != null
    }
}
