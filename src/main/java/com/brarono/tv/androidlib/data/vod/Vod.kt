/*
 * Holds the data of one Vod entry: images, texts, availability dates, locales, series and season
 * links, and nested lists of episodes, seasons, streams, parental ratings and credits. Every
 * property is mutable and has a default, so an instance can be built empty and filled field by
 * field. @JsonClass has Moshi read and write it through a dedicated adapter. Java serialization of
 * an instance succeeds only if the nested values are serializable as well.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.asset.Credit
import com.brarono.tv.androidlib.data.asset.Episode
import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
class Vod : Serializable {
    var posterImage: String? = null
    var wallpaperImage: String? = null
    var boxcoverImage: String? = null
    var genres: List<String>? = null
    var productionLocations: List<String>? = null
    /**
     * The default 0 means a missing year cannot be told apart from an actual 0, whereas episode
     * and season use null for absence.
     */
    var productionYear = 0
    var title: String? = null
    var id: String? = null
    var type: String? = null
    var seriesId: String? = null
    var seasonId: String? = null
    var nextEpisode: String? = null
    var episode: Int? = null
    var season: Int? = null
    var score: Int? = null
    var operatorScore: Int? = null
    var originalTitle: String? = null

    var mediumSynopsis: String? = null
    var shortSynopsis: String? = null
    var longSynopsis: String? = null
    var validFrom: Date? = null
    var validUntil: Date? = null
    /**
     * duration, minimumAge and adult default to 0, 0 and false, so an absent value looks the same
     * as those values.
     */
    var duration = 0
    var minimumAge = 0
    var adult = false

    var originalLocale: String? = null
    var dubbedLocale: String? = null
    var subtitleLocale: String? = null

    var tags: List<String>? = null
    var episodes: MutableList<Episode>? = null
    var seasons: MutableList<Season>? = null
    var streams: List<Stream>? = null
    var parentalRatings: List<ParentalRating?>? = null

    var credits: List<Credit>? = null

    var includeInBundleMessage: String? = null
}
