/*
 * Builds the URL for the EPG "similar" recommendation ribbon from an asset type and id given by
 * chained setters, and copy() moves both fields onto the target once the base class has copied its
 * own state.
 */
package com.brarono.tv.androidlib.core.recommendations

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.asset.AssetType

class EpgSimilarRequest : RibbonRequest() {

    private var assetType: AssetType? = null
    private var id: String? = null

    fun assetType(assetType: AssetType): EpgSimilarRequest {
        this.assetType = assetType
        return this
    }

    fun id(id: String): EpgSimilarRequest {
        this.id = id
        return this
    }

    /**
     * Returns null unless both fields are set; the query part keeps literal ${...} placeholders,
     * including focusType, for later substitution.
     */
    override fun url(): String? {
        val assetType = assetType ?: return null
        val id = id ?: return null

        return LibrarySettings.baseUrl + "/srs/v2/recommendations/epg/similar/" +
                "$assetType/$id" +
                "?page=${'$'}{page}" +
                "&catalogId=${'$'}{catalogId}" +
                "&platform=${'$'}{platformType}" +
                "&focusType=${'$'}{focusType}" +
                "&extraData=${'$'}{extraData}"
    }

    /**
     * Result is null when the base copy is not an EpgSimilarRequest; fields that are null here do
     * not clear the target's.
     */
    override fun copy(to: RibbonRequest?): RibbonRequest? {
        return super.copy(to ?: EpgSimilarRequest())
                .let { (it as? EpgSimilarRequest)?.let {
                    assetType?.let { assetType -> it.assetType(assetType) } ?: it } }
                .let { (it as? EpgSimilarRequest)?.let {
                    id?.let { id -> it.id(id) } ?: it } }
    }
}
