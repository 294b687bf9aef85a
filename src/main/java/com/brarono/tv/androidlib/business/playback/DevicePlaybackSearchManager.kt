package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.price.DeviceVodPricesRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.vod.VodStreamPrice
import com.brarono.tv.androidlib.data.vod.VodStreamType

/**
 * Request to retrieve the correct tariffs for the device side based on the device capabilities.
 */
class DevicePlaybackSearchManager : BusinessRequest<ArrayList<DeviceVodPrice>>() {
        
    private var vod: VodDetail? = null
    private var isOttOnly = false

    private var mFromActionMethod = false
    
    fun vod(vodDetail: VodDetail?): DevicePlaybackSearchManager {
        this.vod = vodDetail
        return this
    }

    fun fromActionMethod(): DevicePlaybackSearchManager {
        mFromActionMethod = true
        return this
    }

    // Only offer tariffs without box
    fun isOttOnly(shouldCast: Boolean): DevicePlaybackSearchManager {
        this.isOttOnly = shouldCast
        return this
    }
    
    override fun get() {        
        // VOD must have an id
        if (vod?.id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("error_no_pricinginfo"))
            return
        }
        // Retrieve the device tariffs
        val request = DeviceVodPricesRequest()
        request.id(vod!!.id!!)
        request.onSuccess { tariffs: ArrayList<DeviceVodPrice>? ->
            // Create a new list to hold the correct tariffs.
            val validTariffs = ArrayList<DeviceVodPrice>()
            
            // Search for streaming pricing which is watchable on this device
            if (tariffs == null || tariffs.isEmpty()) {
                // A null or empty tariff list is reported as an error, not as an empty success.
                mErrorListener.onErrorResponse(ErrorResponse("error_no_pricinginfo"))
                return@onSuccess
            }
            
            // Add all tariffs without a box which are watchable on this device
            for (deviceTariff in tariffs) {
                // First pass: tariffs without a box that are watchable here, whatever mode is set.
                if (deviceTariff.box == null && isWatchableOnThisDevice(vod, deviceTariff, false)) {
                    validTariffs.add(deviceTariff)
                }
            }

            // In case of an OTT, we only offer streaming prices without a box.
            if (isOttOnly) {
                // May deliver an empty list; box tariffs are never added in this mode.
                mListener?.onSuccess(validTariffs)
                return@onSuccess
            }

            // Calls marked fromActionMethod() only ever receive the box-less tariffs from the
            // first pass.
            if (!mFromActionMethod) {
                for (deviceTariff in tariffs) {
                    // Tariffs with an npvr box are never offered.
                    if (deviceTariff.box == null || deviceTariff.box!!.isNpvr) continue
                    // Tariffs of a non-npvr box are added if watchable or if they have an upsell
                    if (isWatchableOnThisDevice(vod, deviceTariff, false) || deviceTariff.vodPrice!!.upsell != null) {
                        validTariffs.add(deviceTariff)
                    }
                }
            }

            mListener?.onSuccess(validTariffs)
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                // The original error is replaced by the generic "error_network" key.
                mErrorListener.onErrorResponse(ErrorResponse("error_network"))
            }
        }).execute()
    }
    
    companion object {
        
        // Check if we have a valid Quote for the combination of streams under this price.
        // Adapted for supporting SVOD as well.
        internal fun isWatchableOnThisDevice(vod: VodDetail?, deviceVodPrice: DeviceVodPrice?, ignoreSwipe: Boolean): Boolean {
            val vodPrice = deviceVodPrice?.vodPrice
            val box = deviceVodPrice?.box
            
            // Check if there is a matching (valid) pricing code:
            if (vodPrice?.streams != null) {
                // Check if this price holds a matching quote based on streamId
                for (stream in vodPrice.streams!!) {
                    if (vod?.quotes == null) continue
                    
                    for (quote in vod.quotes!!) {                        
                        // Stream ids match asset ids case-sensitively; entry ids match the vod id
                        // ignoring case.
                        if (stream.streamId.equals(quote.assetId)) {
                            if (vod.id != null && (vod.id.equals(quote.entryId, ignoreCase = true))) {
                                if (quote.endTime.time > DateUtil.currentTimeMillis()) {
                                    return true
                                }
                            }
                        }
                    }
                }

                // Support SVOD pricing and partially ignore streamIds
                val endTimeTime = vod?.validUntil?.time ?: 0L
                // A missing validUntil counts as 0, i.e. expired. When expired, this returns false
                // without checking bundles.
                if (endTimeTime > DateUtil.currentTimeMillis()) {
                    // Collect the full streams covered by this price, keyed by resolution
                    val resolutionMap = HashMap<Any?, VodStreamPrice>()
                    for (stream in vodPrice.streams!!) {
                        val endTime = vod?.validUntil?.time ?: 0L
                        if (endTime <= DateUtil.currentTimeMillis()) break

                        // With a box (unless swiping is ignored) any tariff counts, otherwise only FVOD and SVOD
                        if ((box != null && !ignoreSwipe) || stream.type == StreamType.FVOD || stream.type == StreamType.SVOD) {
                            // Find the stream linked to this stream
                            val extendedStream = vod?.getStream(stream.streamId)
                            // Only FULL streams count. Entries with the same resolution overwrite
                            // each other; only emptiness is checked.
                            if (extendedStream?.type == VodStreamType.FULL) {
                                resolutionMap[extendedStream.resolution!!.value] = stream
                            }
                        }
                    }
                    if (resolutionMap.isNotEmpty()) {
                        // We have a pricing code!
                        return true
                    }
                } else {
                    return false
                }

                // Check if this price holds a matching quote based on bundle
                if (vodPrice.bundles != null) {
                    for (bundle in vodPrice.bundles!!) {
                        // Bundle quotes are checked only when validUntil is in the future and no
                        // FULL stream matched.
                        if (bundle.resolutions == null || vod?.quotes == null) continue
                        
                        for (quote in vod.quotes!!) {
                            for (resolution in bundle.resolutions!!) {
                                // Find the matching resolution id
                                val resolutionId = resolution.id
                                if (resolutionId.equals(quote.assetId)) {
                                    if (bundle.bundleId.equals(quote.entryId, ignoreCase = true)) {
                                        if (quote.endTime.time > DateUtil.currentTimeMillis()) {
                                            // Side effect: the vod gets the bundle message before
                                            // returning true; a missing title is passed as "".
                                            vod.includeInBundleMessage = TranslationManager.getTranslation(
                                                "detail_included_in_bundle",
                                                bundle.title ?: "")
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
