/*
 * Wraps a VodBundle together with its quotes and per-device prices. Bundle fields are exposed as
 * nullable accessors that return null while no bundle is set. isExpired checks the bundle's
 * validity window against DateUtil's current time. getRentableBundles takes the price entry for
 * this device and lists its TVOD resolutions from highest down, stopping at the first one a quote
 * already covers. The message and seasons fields are plain holders with no logic here.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.page.RibbonAsset
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.price.DeviceBundlePrice
import com.brarono.tv.androidlib.data.vod.BundleResolution
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.data.vod.Resolution
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.data.vod.VodBundle
import java.io.Serializable
import java.util.Date

class VodBundleDetail : Serializable{
    internal var bundle: VodBundle? = null
    /**
     * A quote's assetId equal to a resolution's resolutionId marks that resolution as already
     * rented.
     */
    internal var quotes:List<Quote> =  emptyList()
    /**
     * Entries are matched to the current device by their box through DeviceUtil.isThisDevice.
     */
    var prices: List<DeviceBundlePrice> = mutableListOf()
    var priceMessage: String? = null
    var availableUntilMessage: String? = null
    var subscriptionMessage: String? = null
    var seasonsContent: List<VodSeasonInfo> ? = null
    var highestStreamResolution: StreamResolutionType? = null

    fun getResolutions(): List<Resolution>? {
        return bundle?.resolutions
    }

    fun getValidFrom(): Date? {
        return bundle?.validFrom
    }

    val adult: Boolean? get() {
        return bundle?.adult
    }

    val validUntil: Date?
        get() = if (bundle != null) bundle!!.validUntil else null

    val id: String? get() {
        return if (bundle != null) bundle!!.id else null
    }

    val title: String? get() {
        return if (bundle != null) bundle!!.title else null
    }

    val minAge: Int? get() {
        return if (bundle != null) bundle!!.minAge else null
    }

    val assets: List<RibbonAsset>?
        get() = if (bundle != null) bundle!!.assets else null

    val image: String?
        get() = if (bundle != null) bundle!!.image else null

    val synopsis: String?
        get() = if (bundle != null) bundle!!.synopsis else null

    /**
     * This is true when validUntil is at or before now, or when validFrom is at or after now. If
     * both dates are null, it is false.
     */
    val isExpired: Boolean get() {
        return if (validUntil != null && validUntil!!.time <= DateUtil.currentTimeMillis()
        ) {
            true
        } else getValidFrom() != null && getValidFrom()!!.time >= DateUtil.currentTimeMillis()
    }

    fun getRentableBundles(): ArrayList<BundleResolution> {
        val validBundles = ArrayList<BundleResolution>()
        // The return inside the matching branch means only the first price whose box is this
        // device is used.
        prices.forEach { price ->
            if (DeviceUtil.isThisDevice(price.box)) {
                val resolutions = price.bundlePrice?.resolutions?.toMutableList()
                // Highest resolution first
                resolutions?.sortWith(java.util.Comparator { o1, o2 ->
                    o2.resolution!!.value2 - o1.resolution!!.value2
                })
                resolutions?.forEach { bundle ->
                    if (bundle.type == StreamType.TVOD) {
                        var alreadyRented = false
                        quotes.forEach {
                            if (bundle.resolutionId == it.assetId) {
                                alreadyRented = true
                            }
                        }
                        if (!alreadyRented) {
                            validBundles.add(bundle)
                        } else {
                            // The first rented entry ends the scan. For the sorted list [A, B
                            // rented, C], the result is [A], even though C is not rented.
                            return validBundles
                        }
                    }
                }
                return validBundles
            }
        }
        // This is reached with an empty list when prices is empty or no entry matches this device.
        return validBundles
    }

}
