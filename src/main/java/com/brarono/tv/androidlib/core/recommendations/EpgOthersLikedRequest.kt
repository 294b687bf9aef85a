/*
 * Builds the URL for the EPG "others liked" recommendation ribbon from an asset type and id set
 * through chained setters, and copy() carries those two fields onto another request after the base
 * class has copied its own state.
 */
package com.brarono.tv.androidlib.core.recommendations

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.asset.AssetType

class EpgOthersLikedRequest : RibbonRequest() {

    private var assetType: AssetType? = null
    private var id: String? = null

    fun assetType(assetType: AssetType): EpgOthersLikedRequest {
        this.assetType = assetType
        return this
    }

    fun id(id: String): EpgOthersLikedRequest {
        this.id = id
        return this
    }

    /**
     * Null until both assetType and id are set; the escaped dollar signs leave ${page} and the
     * other query values as literal placeholders instead of filling them here.
     */
    override fun url(): String? {
        val assetType = assetType ?: return null
        val id = id ?: return null

        return LibrarySettings.baseUrl + "/srs/v2/recommendations/epg/othersliked/" +
                "$assetType/$id" +
                "?page=${'$'}{page}" +
                "&catalogId=${'$'}{catalogId}" +
                "&platform=${'$'}{platformType}" +
                "&focusType=${'$'}{focusType}" +
                "&extraData=${'$'}{extraData}"
    }

    /**
     * Yields null if the base copy is not this class; a null field here leaves the target's
     * existing value unchanged.
     */
    override fun copy(to: RibbonRequest?): RibbonRequest? {
        return super.copy(to ?: EpgOthersLikedRequest())
                .let { (it as? EpgOthersLikedRequest)?.let {
                    assetType?.let { assetType -> it.assetType(assetType) } ?: it } }
                .let { (it as? EpgOthersLikedRequest)?.let {
                    id?.let { id -> it.id(id) } ?: it } }
    }
}
