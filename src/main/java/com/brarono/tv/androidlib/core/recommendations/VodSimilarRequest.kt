/*
 * Builds the URL for the VOD "similar" ribbon from an asset type and id, and copies both onto
 * another request after the base class copy; the path carries a mapped type name and the query
 * omits focusType.
 */
package com.brarono.tv.androidlib.core.recommendations

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.asset.AssetType

class VodSimilarRequest : RibbonRequest() {

    private var assetType: AssetType? = null
    private var id: String? = null

    fun assetType(assetType: AssetType): VodSimilarRequest {
        this.assetType = assetType
        return this
    }

    fun id(id: String): VodSimilarRequest {
        this.id = id
        return this
    }

    /**
     * Returns null unless both fields are set; query values remain literal ${...} placeholders.
     */
    override fun url(): String? {
        val assetType = assetType ?: return null
        val id = id ?: return null

        // Only AssetType.VOD becomes "ASSET"; any other type becomes "SERIES", e.g. a non-VOD type
        // with id "7" gives ".../vod/similar/SERIES/7?page=${page}...".
        val assetTypeString = when(assetType) {
            AssetType.VOD -> "ASSET"
            else -> "SERIES"
        }

        return LibrarySettings.baseUrl + "/srs/v2/recommendations/vod/similar/" +
                "$assetTypeString/$id" +
                "?page=${'$'}{page}" +
                "&catalogId=${'$'}{catalogId}" +
                "&platform=${'$'}{platformType}" +
                "&extraData=${'$'}{extraData}"
    }

    /**
     * Null when the base copy is not a VodSimilarRequest; null fields here do not overwrite the
     * target.
     */
    override fun copy(to: RibbonRequest?): RibbonRequest? {
        return super.copy(to ?: VodSimilarRequest())
                .let { (it as? VodSimilarRequest)?.let {
                    assetType?.let { assetType -> it.assetType(assetType) } ?: it } }
                .let { (it as? VodSimilarRequest)?.let {
                    id?.let { id -> it.id(id) } ?: it } }
    }
}
