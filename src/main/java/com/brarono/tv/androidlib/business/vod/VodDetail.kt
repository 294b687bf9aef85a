/*
 * Wraps a Vod record together with rental quotes, per-device prices and a season grouping, and
 * answers what can be watched, rented or shown for it. Most read-only properties read through to
 * the Vod passed to setDetail and return null until it is set. Pricing combines three sources: the
 * prices list chosen by device box, the quotes list matched against stream ids, bundle ids and the
 * Vod id, and the Vod's own streams looked up through getStream. formatSeasonContent fills
 * seasonsContent from raw season and episode lists, using findAndAddSeason to build or reuse each
 * season bucket.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.data.asset.Credit
import com.brarono.tv.androidlib.data.asset.CreditType
import com.brarono.tv.androidlib.data.asset.Episode
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.player.StreamType
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.vod.ParentalRating
import com.brarono.tv.androidlib.data.vod.Quote
import com.brarono.tv.androidlib.data.vod.Stream
import com.brarono.tv.androidlib.data.vod.StreamResolutionType
import com.brarono.tv.androidlib.data.vod.Vod
import com.brarono.tv.androidlib.data.vod.VodPriceBundleResponse
import com.brarono.tv.androidlib.data.vod.VodPriceResponse
import com.brarono.tv.androidlib.data.vod.VodStreamPrice
import com.brarono.tv.androidlib.data.vod.VodStreamType
import java.io.Serializable
import java.util.Date

class VodDetail : Serializable {
    /**
     * Quote records read by getRentableStreams and checkHighestRentedBundleResolution; an asset id
     * names a stream or bundle resolution, and an entry id names this Vod or a bundle.
     */
    var quotes: ArrayList<Quote> = ArrayList()
    /**
     * One entry per device box; priceForCurrentDevice picks this device's entry, while
     * getRentableStreams reads the first entry that has streams.
     */
    var prices: ArrayList<DeviceVodPrice> = ArrayList()
    var bundles: ArrayList<VodPriceBundleResponse>? = null
    var watchNowSeriesDetail: VodDetail? = null
    var highestFullStreamResolution: StreamResolutionType? = null

    var watchable: Boolean = false
    var watchableOnThisDevice: Boolean = false
    var priceMessage: String? = null
    var subscriptionMessage: String? = null
    var availableUntilMessage: String? = null

    /**
     * Backing record for nearly all getters below; it stays null until setDetail runs, and until
     * then the read-through properties yield null.
     */
    internal var detail: Vod? = null

    var seasonsContent: ArrayList<VodSeasonInfo>? = null
    var trailers: ArrayList<Trailer>? = null

    fun setDetail(detail: Vod?) {
        this.detail = detail
    }

    val priceForCurrentDevice: VodPriceResponse?
        get() {
            // Returns the first entry whose box id equals the stored device id, so later entries
            // for the same box are ignored; null comes back when no box matches.
            val deviceId = UserPreferences.deviceId
            for (price in prices) {
                if (price.box?.id == deviceId) {
                    return price.vodPrice
                }
            }
            return null
        }

    val hasSubscriptions: Boolean
        get() {
            val subscriptions = priceForCurrentDevice?.subscriptions
            // False when there is no price for this device, or when its subscriptions are null or
            // empty.
            return subscriptions != null && subscriptions.isNotEmpty()
        }

    val isTrailerAvailable: Boolean
        get() = (trailers?.size ?: 0) > 0

    val id: String?
        get() = detail?.id

    val duration: Int?
        get() = detail?.duration

    val validUntil: Date?
        get() = detail?.validUntil

    val validFrom: Date?
        get() = detail?.validFrom

    val type: String?
        get() = detail?.type

    val title: String?
        get() = detail?.title

    val streams: List<Stream>?
        get() = detail?.streams

    var includeInBundleMessage: String?
        get() = detail?.includeInBundleMessage
        set(message) {
            // With no detail set, the message is dropped and the getter keeps returning null.
            detail?.includeInBundleMessage = message
        }

    val season: Int?
        get() = detail?.season

    val episode: Int?
        get() = detail?.episode

    val seriesId: String?
        get() = detail?.seriesId

    val posterImage: String?
        get() = detail?.posterImage

    val boxcoverImage: String?
        get() = detail?.boxcoverImage

    val shortSynopsis: String?
        get() = detail?.shortSynopsis

    val mediumSynopsis: String?
        get() = detail?.mediumSynopsis

    val longSynopsis: String?
        get() = detail?.longSynopsis

    val episodes: List<Episode>?
        get() = detail?.episodes

    // Expired when past the end of the window or not yet started
    val isExpired: Boolean
        get() {
            // validUntil is a custom getter, so Kotlin cannot smart-cast it and the !! is needed;
            // a window ending or starting exactly now counts as expired.
            if (validUntil != null && validUntil!!.time <= DateUtil.currentTimeMillis()) {
                return true
            }
            if (validFrom != null && validFrom!!.time >= DateUtil.currentTimeMillis()) {
                return true
            }
            return false
        }

    val adult: Boolean?
        get() = detail?.adult

    val productionYear: Int?
        get() = detail?.productionYear

    val genres: List<String>?
        get() = detail?.genres

    val minimumAge: Int?
        get() = detail?.minimumAge

    val credits: List<Credit>?
        get() = detail?.credits

    val wallpaperImage: String?
        get() = detail?.wallpaperImage

    val seasonId: String?
        get() = detail?.seasonId

    val score: Int?
        get() = detail?.score

    val operatorScore: Int?
        get() = detail?.operatorScore

    /**
     * Returns a fresh list with null entries removed, or null when detail or its ratings are null.
     */
    val parentalRatings: List<ParentalRating>?
        get() = detail?.parentalRatings?.filterNotNull()

    fun getCredits(creditType: CreditType?): List<Credit> {
        val list = ArrayList<Credit>()
        // A null role returns an empty list rather than collecting credits whose role is null.
        if (creditType == null) {
            return list
        }
        // Keeps the original credit order, and a new list is built on each call.
        credits?.let {
            for (credit in it) {
                if (creditType == credit.role) {
                    list.add(credit)
                }
            }
        }
        return list
    }

    fun getStream(inputId: String?): Stream? {
        val streams = streams
        // Returns the first stream with a matching id; null for a null id, no streams, or no
        // match.
        if (streams != null && inputId != null) {
            for (stream in streams) {
                if (stream.id.equals(inputId)) {
                    return stream
                }
            }
        }
        return null
    }

    /**
     * Collects the TVOD streams that can still be rented, highest resolution first, stopping at a
     * resolution already covered by a rented bundle or at a stream that is already rented.
     */
    fun getRentableStreams(): ArrayList<VodStreamPrice> {
        val list = ArrayList<VodStreamPrice>()
        for (price in prices) {
            // Only the first price entry with a stream list is examined: the return after the
            // inner loop ends the outer loop, whichever device that entry belongs to.
            if (price.vodPrice != null && price.vodPrice!!.streams != null) {
                // Resolution level already owned through a running bundle rental, or null when
                // there is none.
                val type = checkHighestRentedBundleResolution(price.vodPrice?.bundles)
                val sortedStreams = price.vodPrice!!.streams!!.toMutableList()
                // Descending by value2, so the walk starts at the top resolution and every later
                // stream is equal or lower.
                sortedStreams.sortWith(Comparator { streamPrice, other ->
                    other.resolution.value2 - streamPrice.resolution.value2
                })
                for (streamPrice in sortedStreams) {
                    // Once a stream is at or below the bundle's level, all remaining ones are too;
                    // with a bundle at value2 2 and streams at 3, 2, 1, only the 3 is offered.
                    if (type != null && streamPrice.resolution.value2 <= type.value2) {
                        return list
                    }
                    var rented = false
                    // A stream counts as rented when some quote names it as asset and this Vod as
                    // entry, compared without case; quote end times are not checked here.
                    for (quote in quotes) {
                        if (streamPrice.streamId.equals(quote.assetId)) {
                            val vodId = id
                            if (vodId != null && vodId.equals(quote.entryId, ignoreCase = true)) {
                                rented = true
                            }
                        }
                    }
                    // A non-TVOD stream that is not rented is skipped without stopping the walk.
                    if (!rented && streamPrice.type == StreamType.TVOD) {
                        list.add(streamPrice)
                        continue
                    }
                    // A rented stream ends the list, so resolutions below an owned rental are not
                    // offered.
                    if (rented) {
                        return list
                    }
                }
                return list
            }
        }
        return list
    }

    private fun checkHighestRentedBundleResolution(priceBundleResponses: List<VodPriceBundleResponse>?): StreamResolutionType? {
        var type: StreamResolutionType? = null
        if (priceBundleResponses != null) {
            for (response in priceBundleResponses) {
                if (response.resolutions != null) {
                    for (quote in quotes) {
                        for (resolution in response.resolutions!!) {
                            // A quote matches when it names this resolution as asset and the
                            // bundle as entry, has not ended yet, and the resolution is set.
                            if (resolution.id.equals(quote.assetId)
                                && response.bundleId.equals(quote.entryId, ignoreCase = true)
                                && quote.endTime.time > DateUtil.currentTimeMillis()
                                && resolution.resolution != null
                            ) {
                                // Keeps the highest value2 across all bundles and quotes; null
                                // means no running bundle rental.
                                if (type == null) {
                                    type = resolution.resolution
                                    continue
                                }
                                if (resolution.resolution!!.value2 > type.value2) {
                                    type = resolution.resolution
                                }
                            }
                        }
                    }
                }
            }
        }
        return type
    }

    /**
     * Prefers a free or subscription full stream (4K, then HD, then any); otherwise falls back to a
     * stream covered by a rented bundle or a running rental quote.
     */
    fun getBestPrice(quotes: List<Quote>?, priceResponse: VodPriceResponse?): VodStreamPrice? {
        var price: VodStreamPrice? = null
        if (priceResponse != null) {
            val map = HashMap<String?, VodStreamPrice>()
            // The streams list must be non-null here, and each streamId must be non-null for the
            // lookup below.
            for (streamPrice in priceResponse.streams!!) {
                // Once validUntil has passed, every stream is skipped, the map stays empty, and
                // only rentals can supply a price.
                if (validUntil != null && validUntil!!.time <= DateUtil.currentTimeMillis()) {
                    continue
                }
                if (streamPrice.type != StreamType.FVOD && streamPrice.type != StreamType.SVOD) {
                    continue
                }
                val stream = getStream(streamPrice.streamId!!)
                if (stream != null && stream.type == VodStreamType.FULL) {
                    // Keyed by the resolution's value string; a later stream with the same value
                    // replaces an earlier one.
                    map[stream.resolution!!.value] = streamPrice
                }
            }
            price = when {
                map.containsKey("4K") -> map["4K"]
                map.containsKey("HD") -> map["HD"]
                // With neither 4K nor HD present, the pick follows HashMap iteration order, which
                // is not the order of the streams.
                map.size != 0 -> map.entries.iterator().next().value
                else -> null
            }
            if (map.size > 0) {
                return price
            }

            var type: StreamResolutionType? = null
            var quote: Quote? = null
            // Uses the quotes parameter, not the quotes field.
            if (priceResponse.bundles != null && quotes != null) {
                for (response in priceResponse.bundles!!) {
                    if (response.resolutions != null) {
                        for (bundleQuote in quotes) {
                            for (resolution in response.resolutions!!) {
                                if (resolution.id.equals(bundleQuote.assetId)
                                    && response.bundleId.equals(bundleQuote.entryId, ignoreCase = true)
                                    && bundleQuote.endTime.time > DateUtil.currentTimeMillis()
                                ) {
                                    // Each quote stops at its first matching resolution in a
                                    // bundle. That match replaces the current pick only when it
                                    // has a resolution with a higher value2, so a first match with
                                    // no resolution still sets the quote but leaves type null.
                                    if (type != null) {
                                        if (resolution.resolution == null) {
                                            break
                                        }
                                        if (resolution.resolution!!.value2 <= type.value2) {
                                            break
                                        }
                                    }
                                    type = resolution.resolution
                                    quote = bundleQuote
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Walks streams in their given order; a FULL stream at or below the bundle level
            // returns at once with the bundle quote attached, and any other such stream is
            // remembered as a fallback.
            for (streamPrice in priceResponse.streams!!) {
                if (type != null && streamPrice.resolution.value2 <= type.value2) {
                    val stream = getStream(streamPrice.streamId!!)
                    if (stream != null && stream.type == VodStreamType.FULL) {
                        // The returned price object itself is changed to carry the quote that
                        // covers it.
                        streamPrice.quote = quote
                        return streamPrice
                    }
                    price = streamPrice
                }
                if (quotes != null) {
                    for (streamQuote in quotes) {
                        // A direct rental must name this stream and this Vod, and now must fall
                        // strictly between its start and end times.
                        if (streamPrice.streamId.equals(streamQuote.assetId)
                            && id.equals(streamQuote.entryId, ignoreCase = true)
                            && streamQuote.endTime.time > DateUtil.currentTimeMillis()
                            && streamQuote.startTime.time < DateUtil.currentTimeMillis()
                        ) {
                            val stream = getStream(streamPrice.streamId!!)
                            if (stream != null && stream.type == VodStreamType.FULL) {
                                streamPrice.quote = streamQuote
                                return streamPrice
                            }
                            price = streamPrice
                        }
                    }
                }
            }
        }
        // Reaching here yields the last non-FULL stream that matched a bundle or a rental, or null
        // when none matched.
        return price
    }

    private fun findAndAddSeason(
        seasonsContent: MutableList<VodSeasonInfo>?,
        seasonsInput: List<Season>?,
        seasonId: String?
    ): VodSeasonInfo? {
        // Reuses an existing bucket so that all episodes of one season gather in one entry.
        if (seasonsContent != null) {
            for (info in seasonsContent) {
                if (info.seasonId == seasonId) {
                    return info
                }
            }
        }
        if (seasonsInput != null) {
            for (season in seasonsInput) {
                if (season.id == seasonId) {
                    val info = VodSeasonInfo()
                    info.seasonId = season.id
                    info.seasonNumber = season.season
                    info.seasonTitle = season.title
                    info.episodes = ArrayList()
                    // The new bucket is appended to the caller's list, which is how
                    // formatSeasonContent's list grows; with a null list the bucket is still
                    // returned but kept nowhere.
                    seasonsContent?.add(info)
                    return info
                }
            }
        }
        // Null when the season id is in neither list; the caller then drops the episode.
        return null
    }

    // Groups the episodes into their seasons, both sorted ascending
    internal fun formatSeasonContent(seasonsInput: List<Season>?, episodesInput: MutableList<Episode>?) {
        val list = ArrayList<VodSeasonInfo>()
        if (episodesInput != null) {
            // Sorts the caller's list in place: episodes with different season ids compare by
            // season number, and episodes with the same id compare by episode number. For example,
            // S2E1, S1E2, S1E1 become S1E1, S1E2, S2E1.
            episodesInput.sortWith(Comparator { episode, other ->
                if (episode.seasonId != other.seasonId) {
                    episode.season - other.season
                } else {
                    episode.episode - other.episode
                }
            })
            for (episode in episodesInput) {
                val info = findAndAddSeason(list, seasonsInput, episode.seasonId) ?: continue
                info.episodes?.add(episode)
            }
            // Buckets are ordered by season number, with a missing number treated as 0, so such a
            // bucket sorts ahead of season 1.
            list.sortWith(Comparator { info, other ->
                (info.seasonNumber ?: 0) - (other.seasonNumber ?: 0)
            })
            // An empty result leaves any earlier seasonsContent untouched, and a null episode list
            // changes nothing.
            if (list.size != 0) {
                seasonsContent = list
            }
        }
    }
}
