/*
 * Wraps a ribbon card's detail, action method and style, which an asynchronous resolvement may
 * replace. Attaching a request through set makes needsResolvement true; resolve registers response
 * and failure listeners, starts the request, and on either outcome clears the request, copies the
 * returned asset's state on success, then calls completion. Without a request, resolve calls
 * completion at once.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import com.brarono.tv.androidlib.business.custompage.resolvement.AssetResolvementRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.page.ActionMethod

class RibbonAsset (asset: RibbonDetail, method: ActionMethod, style: RibbonCardStyle, val cardType: CardType = CardType.GENERIC) {

    var asset: RibbonDetail = asset; private set
    var method: ActionMethod = method; private set
    var style: RibbonCardStyle = style; private set

    private var resolvement: AssetResolvementRequest? = null

    val needsResolvement: Boolean
        get() {
            return resolvement != null
        }

    var resources: List<RibbonDetail> = emptyList()
        internal set
    var channels: List<RibbonChannel> = emptyList()
        internal set

    constructor(type: AssetType, id: String, style: RibbonCardStyle, method: ActionMethod = ActionMethod.DETAIL, cardCardType: CardType = CardType.GENERIC)
            : this(RibbonDetail(type, id), method, style, cardCardType)

    /**
     * Copies every mutable field from another asset, including its pending request; cardType is a
     * val and keeps its own value.
     */
    fun assign(asset: RibbonAsset) {
        this.asset = asset.asset
        method = asset.method
        style = asset.style
        resources = asset.resources
        channels = asset.channels
        resolvement = asset.resolvement
    }

    internal fun set(resolvementRequest: AssetResolvementRequest) {
        this.resolvement = resolvementRequest
    }

    fun resolve(completion: () -> Unit) {
        if (this.resolvement == null) {
            completion()
            return
        }

        this.resolvement?.responseListener { resource ->
            this.finish(resource)
            completion()
        }

        this.resolvement?.failureListener(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                finish(null)
                completion()
            }
        })

        this.resolvement?.get()
    }

    /**
     * Clearing resolvement first makes needsResolvement false on failure; on success assign then
     * copies the resource's request, which can set it again.
     */
    private fun finish(resource: RibbonAsset?) {
        this.resolvement = null

        if (resource == null) return
        this.assign(resource)
    }

    enum class CardType (val value: Int) {
        GENERIC(1),
        CHANNEL_LOGO(2),
        CHANNEL_TOGGLE(3);

        companion object {
            /**
             * Unknown values fall back to GENERIC, e.g. from(7) returns GENERIC.
             */
            fun from(value: Int) = values().firstOrNull { it.value == value } ?: GENERIC
        }
    }

}
