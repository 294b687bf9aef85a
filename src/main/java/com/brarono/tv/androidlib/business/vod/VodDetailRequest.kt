/*
 * Builds a VodDetail for one asset id by fetching the base asset record first, then queuing
 * follow-up requests (series seasons, next-episode lookup, quotes, device prices) on one
 * BundledRequestExecutor. The callback passed to that executor runs processData, which turns the
 * collected prices and quotes into watchability flags, trailers, the highest full-stream
 * resolution and the user-facing price, subscription and availability messages. Callers set id and
 * optionally clearQuoteCache before get; without an id, get reports an error and fetches nothing.
 * All intermediate results are written straight into the single mVodDetail instance, which is the
 * object finally handed to the success listener.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.history.LoadNextVodEpisodeManager
import com.brarono.tv.androidlib.business.playback.DevicePlaybackSearchManager
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.price.DeviceVodPricesRequest
import com.brarono.tv.androidlib.core.price.QuoteRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.data.vod.VodPriceBundleResponse
import com.brarono.tv.androidlib.data.vod.VodPriceResponse
import com.brarono.tv.androidlib.data.vod.VodStreamPrice
import com.brarono.tv.androidlib.data.vod.VodStreamType
import com.brarono.tv.androidlib.data.vod.VodUpsellProduct
import com.brarono.tv.androidlib.util.StringFormatting
import java.util.Calendar
import java.util.EnumMap

class VodDetailRequest : BusinessRequest<VodDetail>() {
    /**
     * Accumulates every partial result; created in init, so it is never uninitialised despite
     * lateinit.
     */
    private lateinit var mVodDetail: VodDetail
    /**
     * Only ever set to true, inside calculatePrices when a FVOD full stream is found; processData
     * reads it afterwards to pick the free message and skip price text.
     */
    private var mFree = false
    private var mId: String? = null
    /**
     * When true, getQuotes asks QuoteRequest to override its cache.
     */
    private var mClearQuoteCache = false
    /**
     * Collects the follow-up requests queued during get so the final callback can combine their
     * results.
     */
    private val bundledRequestExecutor = BundledRequestExecutor()

    init {
        mVodDetail = VodDetail()
    }

    fun id(id: String): VodDetailRequest {
        mId = id
        return this
    }

    fun clearQuoteCache(): VodDetailRequest {
        mClearQuoteCache = true
        return this
    }

    override fun get() {
        val id = mId

        // Guards the id check up front so no network call is made without an asset id.
        if (id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        // Fetches the base asset; failures of this first call go to the caller's error listener,
        // while failures of most follow-up requests are swallowed by empty listeners.
        com.brarono.tv.androidlib.core.vod.VodDetailRequest()
            .id(id)
            .onFailure(mErrorListener)
            .onSuccess { vod ->
                mVodDetail.detail = vod

                // Episodes with a seriesId take their season list from the parent series; series
                // assets format their own seasons; everything else formats whatever seasons and
                // episodes the record carries.
                if (vod?.seriesId != null) {
                    getSeries()
                } else if (vod?.type != null &&  vod.type.equals(AssetType.SERIES.value, ignoreCase = true)) {
                    mVodDetail.formatSeasonContent(vod.seasons, vod.episodes)

                    // The next-episode lookup is queued only for a logged-in session and when the
                    // global setting shows the series watch button.
                    if (UserPreferences.sessionId != null && GlobalSettingsManager.showSeriesWatchButton) {
                        getWatchNowSeriesVod()
                    }
                } else {
                    mVodDetail.formatSeasonContent(vod?.seasons, vod?.episodes)
                }

                // Quotes are skipped for series and also when the type is null, so such assets end
                // up with no quote-based availability.
                if (vod?.type != null && !vod.type.equals(AssetType.SERIES.value, ignoreCase = true)) {
                    getQuotes()
                }

                // Prices are queued for every asset type, because processData depends on them for
                // all flags and messages.
                getPrices()

                // processData reads prices, quotes and season data filled in by the queued
                // requests, so it must run from this callback and not directly here. Nothing is
                // processed when no listener is set.
                bundledRequestExecutor.set {
                    mListener?.let {
                        processData()
                        it.onSuccess(mVodDetail)
                    }
                }

                bundledRequestExecutor.execute()
            }
            .execute()
    }

    private fun getWatchNowSeriesVod() {
        val request = LoadNextVodEpisodeManager()
            .vod(mVodDetail)
            .responseListener { response -> mVodDetail.watchNowSeriesDetail = response }
            .failureListener(ErrorListener.provideEmpty())

        bundledRequestExecutor.add(request)
    }

    private fun getSeries() {
        // The series id comes from the stored detail; without one, nothing is queued.
        val seriesId = mVodDetail.seriesId ?: return

        val request = com.brarono.tv.androidlib.core.vod.VodDetailRequest()
            .id(seriesId)
            .onFailure(mErrorListener)
            .onSuccess { series -> mVodDetail.formatSeasonContent(series?.seasons, series?.episodes) }
            .onFailure(ErrorListener.provideEmpty())

        bundledRequestExecutor.add(request)
    }

    private fun getQuotes() {
        val request = QuoteRequest()

        if (mClearQuoteCache) {
            request.overrideCache()
        }

        request
            .onSuccess { quotes -> mVodDetail.quotes = quotes ?: arrayListOf() }
            .onFailure(ErrorListener.provideEmpty())

        bundledRequestExecutor.add(request)
    }

    /**
     * Merges bundles from all device prices, keeping the first bundle seen for each bundleId.
     * Example: prices carrying bundles [A,B] and [B,C] give [A,B,C].
     */
    private fun getBundles() {
        val bundles: ArrayList<VodPriceBundleResponse> = arrayListOf();

        for (devicePrice in mVodDetail.prices) {
            val vodPrice = devicePrice.vodPrice ?: continue

            val priceBundles = vodPrice.bundles ?: continue

            for (newBundle in priceBundles) {
                var exists = false

                for (bundle in bundles) {
                    if (bundle.bundleId == newBundle.bundleId) {
                        exists = true
                    }
                }

                if (!exists) {
                    bundles.add(newBundle)
                }
            }
        }

        mVodDetail.bundles = bundles
    }

    private fun getPrices() {
        val request = DeviceVodPricesRequest()
            .id(mId)
            .onSuccess { prices ->
                mVodDetail.prices = prices ?: arrayListOf()
                getBundles()
            }
            .onFailure(ErrorListener.provideEmpty())

        bundledRequestExecutor.add(request)
    }

    /**
     * True only when the detail's validUntil lies in the future and at least one SVOD stream price
     * points to a stream whose type is FULL. Any price without streams yields false.
     */
    private fun hasSVodStream(priceResponse: VodPriceResponse?): Boolean {
        val streams = priceResponse?.streams ?: return false

        val validUntil = mVodDetail.validUntil

        if (validUntil?.time == null || validUntil.time <= DateUtil.currentTimeMillis()) {
            return false
        }

        for (streamPrice in streams) {
            if (streamPrice.type != StreamType.SVOD) {
                continue
            }

            val streamId = streamPrice.streamId ?: continue

            val stream = mVodDetail.getStream(streamId)

            if (stream?.type == VodStreamType.FULL) {
                return true
            }
        }

        return false
    }

    /**
     * Public so it can be rerun on the current data. The order of steps matters: calculatePrices
     * sets mFree before the message chain below reads it.
     */
    fun processData() {
        var hasLinearPrices = false
        var matchingLinearPrice: VodPriceResponse? = null
        var validSubscriptionName: VodUpsellProduct? = null
        var hasOpenWatchablePrice = false
        var hasSubscriptionPrice = false
        var hasOpenSubscriptionPrice = false

        // Only prices for this box and platform feed the linear and primary-price checks.
        // Watchability and SVOD status from any device only set the "open" flags.
        for (price in mVodDetail.prices) {
            if (DevicePlaybackSearchManager.isWatchableOnThisDevice(mVodDetail, price, LibrarySettings.isAndroidTvOttOrStb())) {
                if (DeviceUtil.isThisDevice(price.box) && price.platform == LibrarySettings.platform) {
                    hasLinearPrices = true
                }

                hasOpenWatchablePrice = true
            }

            if (hasSVodStream(price.vodPrice)) {
                if (price.box == null && price.platform == LibrarySettings.platform) {
                    hasSubscriptionPrice = true
                }

                hasOpenSubscriptionPrice = true
            }

            // Should this be the primary price on this device?
            if (DeviceUtil.isThisDevice(price.box)) {
                if (price.platform == LibrarySettings.platform) {
                    matchingLinearPrice = price.vodPrice
                }
            }

            // Keeps the upsell product with the highest preference
            val priceVodUpsellProduct = price.vodPrice?.upsell

            if (priceVodUpsellProduct != null) {
                if (validSubscriptionName == null || validSubscriptionName.preference!! < priceVodUpsellProduct.preference!!) {
                    validSubscriptionName = priceVodUpsellProduct
                }
            }
        }

        // watchableOnThisDevice needs a watchable price on this box and platform; watchable
        // accepts any watchable price.
        mVodDetail.watchableOnThisDevice = hasLinearPrices
        mVodDetail.watchable = hasOpenWatchablePrice

        if (mVodDetail.isExpired) {
            mVodDetail.priceMessage = TranslationManager.getTranslation("error_vod_expired")
        }

        // Without a device-specific price that has streams, no trailers, icons or price messages
        // are produced; only the flags and the expiry message above are kept.
        if (matchingLinearPrice?.streams == null) {
            return
        }

        checkForTrailer(matchingLinearPrice)

        checkDisplayedIcons(mVodDetail, matchingLinearPrice)

        // A null result means an active quote was found and the availability message was set, so
        // subscription and price messages are skipped.
        val priceMap: Map<StreamResolutionType, VodStreamPrice?> = calculatePrices(matchingLinearPrice) ?: return

        // Precedence: free first; then subscription on this platform, or any subscription when
        // running on an STB; then subscription on another device; finally the upsell name when no
        // linear price exists here.
        if (mFree) {
            mVodDetail.priceMessage = TranslationManager.getTranslation("detail_free_to_watch")
        } else if (hasSubscriptionPrice || (hasOpenSubscriptionPrice && LibrarySettings.isStb)) {
            mVodDetail.subscriptionMessage = TranslationManager.getTranslation("detail_included_in_subscriptions")
        } else if (hasOpenSubscriptionPrice) {
            mVodDetail.subscriptionMessage = TranslationManager.getTranslation("detail_included_in_subscriptions_on_stb")
        } else if (!hasLinearPrices && validSubscriptionName != null) {
            var message = TranslationManager.getTranslation("detail_available_in_subscription")

            message += " ${validSubscriptionName.name ?: ""}"

            mVodDetail.subscriptionMessage = message
        }

        if (!mFree) {
            calculatePriceText(priceMap)
        }
    }

    /**
     * Appends a Trailer for each TRAILER stream of the device price, but only while the asset is
     * not expired. A null trailers list is replaced with an empty one first.
     */
    private fun checkForTrailer(thisDevicePriceResponse: VodPriceResponse) {
        if (mVodDetail.trailers == null) {
            mVodDetail.trailers = ArrayList()
        }

        for (streamPrice in thisDevicePriceResponse.streams.orEmpty()) {
            val stream = mVodDetail.getStream(streamPrice.streamId)

            if (stream == null) {
                continue
            }

            if (stream.type == VodStreamType.TRAILER && !mVodDetail.isExpired) {
                val trailer = Trailer(stream, streamPrice)

                mVodDetail.trailers?.add(trailer)
            }
        }
    }

    /**
     * Returns a map from resolution to the price to show, where a null value means free or
     * included in a subscription, or returns null when an unexpired quote exists. availableUntil
     * tracks the latest future quote end time, with 0 meaning none.
     */
    private fun calculatePrices(thisDevicePriceResponse: VodPriceResponse): MutableMap<StreamResolutionType, VodStreamPrice?>? {
        val prices: MutableMap<StreamResolutionType, VodStreamPrice?> = EnumMap(StreamResolutionType::class.java)

        var availableUntil = 0L

        for (bundle in thisDevicePriceResponse.bundles.orEmpty()) {
            val bundleResolutions = bundle.resolutions ?: continue

            for (quote in mVodDetail.quotes) {
                for (resolution in bundleResolutions) {
                    // A bundle quote matches on resolution id versus assetId (case-sensitive) and
                    // bundleId versus entryId (case-insensitive), and counts only if it ends in
                    // the future.
                    if (resolution.id.equals(quote.assetId, false)
                        && bundle.bundleId.equals(quote.entryId, true)
                        && quote.endTime.time > DateUtil.currentTimeMillis()
                        && quote.endTime.time > availableUntil
                    ) {
                        availableUntil = quote.endTime.time
                    }
                }
            }
        }

        for (streamPrice in thisDevicePriceResponse.streams.orEmpty()) {
            val stream = mVodDetail.getStream(streamPrice.streamId)

            if (stream == null) {
                continue
            }

            if (stream.type == VodStreamType.FULL) {
                // TVOD full streams also match quotes directly by stream id and asset id. Because
                // availableUntil carries over, a bundle quote found earlier already triggers the
                // return on the first full stream.
                if (streamPrice.type == StreamType.TVOD) {
                    for (quote in mVodDetail.quotes) {
                        if (streamPrice.streamId.equals(quote.assetId, false)
                            && mVodDetail.id.equals(quote.entryId, false)
                            && quote.endTime.time > DateUtil.currentTimeMillis()
                            && quote.endTime.time > availableUntil
                        ) {
                            availableUntil = quote.endTime.time
                        }
                    }
                }

                // Example: a quote ending tomorrow sets availableUntil to that time, so the first
                // full stream sets availableUntilMessage and the method returns null.
                if (availableUntil != 0L) {
                    // Quoted: set the available until message and return
                    val availableUntilCalendar = Calendar.getInstance()
                    availableUntilCalendar.timeInMillis = availableUntil

                    mVodDetail.availableUntilMessage = TranslationManager.getTranslation("detail_available_until") + " " + DateUtil.getAbbreviatedTimestamp(availableUntilCalendar)

                    return null;
                } else if (!mVodDetail.isExpired) {
                    val streamResolution = stream.resolution ?: continue

                    // Once a resolution has an entry, only FVOD or SVOD can overwrite it, with
                    // null. Example: an HD TVOD price followed by HD SVOD gives HD→null; HD SVOD
                    // followed by HD TVOD stays null.
                    if (prices.containsKey(streamResolution)) {
                        if (streamPrice.type == StreamType.FVOD) {
                            mFree = true

                            // Override any previous and set totally free
                            prices[streamResolution] = null
                        } else if (streamPrice.type == StreamType.SVOD) {
                            // Just set to null and do not show any price
                            prices[streamResolution] = null
                        }
                    } else {
                        // For a new resolution, FVOD and SVOD store null, and any other type is
                        // stored only when it carries a price.
                        if (streamPrice.type == StreamType.FVOD) {
                            mFree = true

                            // Set totally free
                            prices[streamResolution] = null
                        } else if (streamPrice.type == StreamType.SVOD) {
                            // Just set to null and do not show any price
                            prices[streamResolution] = null
                        } else if (streamPrice.price != null) {
                            prices[streamResolution] = streamPrice
                        }
                    }
                }
            }
        }

        return prices
    }

    /**
     * Joins "resolution price" pairs with a bullet separator, and only replaces priceMessage when
     * the text is not empty.
     */
    private fun calculatePriceText(prices: Map<StreamResolutionType, VodStreamPrice?>) {
        // For non-null keys this orders resolutions by value2, highest first: value2 values 2 and
        // 1 give 2-1 > 0 when comparing (1, 2), so 2 comes first. The map keys come from an
        // EnumMap and are never null.
        val comparator: Comparator<StreamResolutionType?> =
            Comparator { st1: StreamResolutionType?, st2: StreamResolutionType? ->
                (st2?.value2 ?: -1) - (st1?.value2 ?: 0)
            }

        val resolutions: List<StreamResolutionType> = prices.keys
            .sortedWith(comparator)

        var priceText = ""

        for (resolution in resolutions) {
            // The separator is added before every key after the first non-empty text, including
            // keys whose value is null.
            if (priceText.isNotEmpty()) {
                priceText += "  \u2022  "
            }

            val price = prices[resolution]?.price

            if (price != null) {
                val formattedPrice =
                    StringFormatting.formatDiscountedPrice(price.originalPrice, price.customerPrice)

                priceText += "$resolution $formattedPrice"
            }
        }

        if (priceText.isNotEmpty()) {
            mVodDetail.priceMessage = priceText
        }
    }

    companion object {
        /**
         * Stores the highest resolution among FULL streams, ranked by
         * StreamResolutionType.Comparator (the last element after sorting), or null when there are
         * no streams or none with a resolution. Living in the companion object, it can be applied
         * to any VodDetail.
         */
        fun checkDisplayedIcons(vodDetail: VodDetail, thisDevicePriceResponse: VodPriceResponse) {
            val comparator = StreamResolutionType.Comparator()

            val highest: StreamResolutionType? = thisDevicePriceResponse
                .streams
                ?.filter { it.streamType === VodStreamType.FULL }
                ?.mapNotNull { it.resolution }
                ?.sortedWith(comparator)
                ?.lastOrNull()

            vodDetail.highestFullStreamResolution = highest
        }
    }
}
