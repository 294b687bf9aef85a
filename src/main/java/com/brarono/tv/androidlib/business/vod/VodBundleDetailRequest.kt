/*
 * Builds a VOD bundle detail: it fetches the bundle by id, then runs the quotes request, the
 * device price request and, for a single-series bundle, a series detail request together in a
 * BundledRequestExecutor. A callback on the executor calls finish, which derives messages and the
 * highest resolution and then passes the result to the listener. All callbacks write into one
 * shared VodBundleDetail. id must be called before get. Sub-request failures go to empty error
 * listeners, so their fields keep their defaults.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.price.DeviceBundlePricesRequest
import com.brarono.tv.androidlib.core.price.QuoteRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.core.vod.VodBundlesRequest
import com.brarono.tv.androidlib.core.vod.VodDetailRequest
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.price.DeviceBundlePrice
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.brarono.tv.androidlib.data.vod.BundlePriceResponse
import com.brarono.tv.androidlib.data.vod.BundleResolution
import com.brarono.tv.androidlib.data.vod.QuoteType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.util.StringFormatting
import java.util.Calendar

class VodBundleDetailRequest : BusinessRequest<VodBundleDetail?>() {
    private var mId: String? = null
    /**
     * One instance is filled in place by every callback, so calling get again on the same request
     * reuses fields set by earlier runs.
     */
    private val mBundleDetail: VodBundleDetail

    init {
        mBundleDetail = VodBundleDetail()
    }

    fun id(id: String): VodBundleDetailRequest {
        mId = id
        return this
    }

    override fun get() {
        val id = mId
        if (id == null) {
            // Without an id, no network request is made at all.
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }
        VodBundlesRequest()
            .id(id)
            .onSuccess { response ->
                mBundleDetail.bundle = response
                val executor = BundledRequestExecutor()
                val quotesRequest: NetworkRequest<*> = quotes
                executor.add(quotesRequest)
                val pricesRequest: NetworkRequest<*> = getPrices(id)
                executor.add(pricesRequest)
                // The getter builds a new request on each access and returns null when the bundle
                // is not a single series.
                val seriesRequest = series
                if (seriesRequest != null) executor.add(seriesRequest)
                executor.set { finish() }
                executor.execute()
            }
            .onFailure(mErrorListener)
            .execute()
    }

    /**
     * Returns null unless the bundle holds exactly one asset and that asset is a SERIES. For
     * example, a bundle with two assets gets no series request.
     */
    private val series: NetworkRequest<*>?
        private get() {
            val assets = mBundleDetail.assets
            if (assets == null || assets.size != 1) return null
            val asset = assets.firstOrNull()

            // only series supported
            if (asset?.subType !== AssetSubType.SERIES) return null
            val id = asset?.id ?: return null
            return VodDetailRequest()
                .id(id)
                .onSuccess { response ->
                    val vodDetail = VodDetail()
                    vodDetail.detail = response
                    // formatSeasonContent fills vodDetail.seasonsContent, which is then copied
                    // onto the bundle detail.
                    vodDetail.formatSeasonContent(response?.seasons, response?.episodes)
                    mBundleDetail.seasonsContent = vodDetail.seasonsContent
                }
                .onFailure(ErrorListener.provideEmpty())
        }

    fun finish() {
        // With no listener set, processData is skipped, so no messages are derived.
        if (mListener == null) return
        processData()
        mListener?.onSuccess(mBundleDetail)
    }

    private fun getPrices(id: String): NetworkRequest<*> {
        return DeviceBundlePricesRequest()
            .id(id)
            .onSuccess { bundlePriceResponses ->
                mBundleDetail.prices = bundlePriceResponses ?: ArrayList()
            }
            .onFailure(ErrorListener.provideEmpty())
    }

    private val quotes: NetworkRequest<*>
        /**
         * Keeps only quotes whose entryId matches the requested id. A null response becomes an
         * empty list.
         */
        private get() = QuoteRequest()
            .onSuccess { quoteResponses ->
                mBundleDetail.quotes = quoteResponses?.filter { it.entryId == mId } ?: emptyList()
            }
            .onFailure(ErrorListener.provideEmpty())

    /**
     * Returns false when validUntil is null, because null counts as 0 and so is never after now.
     * It also returns false when validUntil has passed. Otherwise it returns true if any
     * resolution has the SVOD type.
     */
    private fun hasSVodStream(pricesResponseDevice: DeviceBundlePrice?): Boolean {
        if (pricesResponseDevice == null) return false
        val validUntil = mBundleDetail.validUntil
        if ((validUntil?.time ?: 0L) <= DateUtil.currentTimeMillis()) return false
        val bundlePrice = pricesResponseDevice.bundlePrice
        val resolutions = bundlePrice?.resolutions
        return if (resolutions != null && resolutions.isNotEmpty()) {
            resolutions.any { resolution -> resolution.type === StreamType.SVOD }
        } else false
    }

    private fun processData() {
        val devicePricesResponse = mBundleDetail.prices
        var isSVodStream = false
        var isUniversalSVodStream = false
        var thisPriceResponse: BundlePriceResponse? = null
        // If several entries match this device, the last match wins. An entry with a null box
        // counts as universal SVOD.
        for (deviceBundlePrice in devicePricesResponse) {
            if (DeviceUtil.isThisDevice(deviceBundlePrice.box)) thisPriceResponse = deviceBundlePrice.bundlePrice
            if (hasSVodStream(deviceBundlePrice)) {
                if (deviceBundlePrice.box == null) isUniversalSVodStream = true
                isSVodStream = true
            }
        }
        if (mBundleDetail.isExpired) {
            mBundleDetail.priceMessage = TranslationManager.getTranslation("error_bundle_expired")
        }
        // && binds tighter than ||, so this reads as universal, or SVOD on an STB. SVOD tied only
        // to a specific box on a non-STB device falls to the on_stb message.
        if (isUniversalSVodStream || isSVodStream && LibrarySettings.isStb) {
            mBundleDetail.subscriptionMessage = TranslationManager.getTranslation("detail_included_in_subscriptions")
        } else if (isSVodStream) {
            mBundleDetail.subscriptionMessage = TranslationManager.getTranslation("detail_included_in_subscriptions_on_stb")
        }
        if (thisPriceResponse?.resolutions != null) {
            checkDisplayedIcons(thisPriceResponse)
            // When the result is null, a live quote has already set availableUntilMessage and no
            // price text is built.
            val priceMap = calculatePrices(thisPriceResponse) ?: return
            calculatePriceText(priceMap)
        }
    }

    private fun calculatePrices(thisPriceResponse: BundlePriceResponse): HashMap<StreamResolutionType?, BundleResolution?>? {
        val priceMap = HashMap<StreamResolutionType?, BundleResolution?>()
        // The quote scan does not depend on p, so the outcome is settled on the first resolution.
        // Example: BUNDLE quotes ending in one hour and in two days give quoteEndDate equal to the
        // two-day end.
        for (p in thisPriceResponse.resolutions!!) {
            var quoteEndDate: Long = 0

            // calculate a quote
            for (q in mBundleDetail.quotes) {
                if (q.quoteType == QuoteType.BUNDLE && mBundleDetail.id.equals(q.entryId)) {
                    if (q.endTime.time > DateUtil.currentTimeMillis()) {
                        if (q.endTime.time > quoteEndDate) quoteEndDate = q.endTime.time
                    }
                }
            }
            if (quoteEndDate != 0L) {
                val endCalendar = Calendar.getInstance()
                endCalendar.timeInMillis = quoteEndDate
                val quoteString = TranslationManager.getTranslation("detail_available_until")
                mBundleDetail.availableUntilMessage =
                    quoteString + " " +
                            DateUtil.getAbbreviatedTimestamp(endCalendar)
                return null
            }
            // An expired bundle adds nothing, so priceMap stays empty and the expired priceMessage
            // set earlier is kept.
            if (!mBundleDetail.isExpired && p.price != null && p.resolution != null) {
                priceMap[p.resolution] = p
            }
        }
        return priceMap
    }

    private fun checkDisplayedIcons(thisPriceResponse: BundlePriceResponse) {
        for (resolution in thisPriceResponse.resolutions!!) {
            // The first non-null resolution seeds the highest value, and any larger value2
            // replaces it. For example, value2 values of 1, 3 and 2 leave the resolution with 3.
            if (mBundleDetail.highestStreamResolution == null && resolution.resolution != null) mBundleDetail.highestStreamResolution = resolution.resolution
            if (resolution.resolution != null && (mBundleDetail.highestStreamResolution?.value2 ?: 0) < resolution.resolution!!.value2) mBundleDetail.highestStreamResolution = resolution.resolution
        }
    }

    private fun calculatePriceText(priceMap: HashMap<StreamResolutionType?, BundleResolution?>) {
        val keys: MutableList<StreamResolutionType?> = ArrayList(priceMap.keys)
        // Sorts keys by descending value2, so a key with value2 3 comes before one with 1.
        keys.sortWith(Comparator { lhs, rhs -> (rhs?.value2 ?: -1) - (lhs?.value2 ?: 0) })
        var priceString = ""
        for (key in keys) {
            if (priceString.isNotEmpty()) priceString += "  •  "
            val priceResolution = priceMap[key]
            // A resolution without a price contributes an empty price text.
            val price = priceResolution?.price?.let { StringFormatting.formatDiscountedPrice(it.originalPrice, it.customerPrice) } ?: ""
            // Entries are joined with "  •  " as "key price". Because priceMessage is updated on
            // each pass, it ends holding the full string. An empty map leaves priceMessage
            // unchanged.
            priceString += "$key $price"
            if (priceString.isNotEmpty()) mBundleDetail.priceMessage = priceString
        }
    }
}
