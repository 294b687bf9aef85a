/*
 * Converts Vod objects to and from JSON with Moshi, property by property and without reflection.
 * The constructor asks the given Moshi once for one delegate adapter per property type, and both
 * directions reuse those delegates. fromJson matches each key against a fixed name table and reads
 * the value into a local variable. It records which optional keys appeared in a bitmask, then
 * copies only those onto a freshly built Vod, so absent keys keep Vod's own defaults. toJson
 * writes every property under the same names and in the same order as the table.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.asset.Credit
import com.brarono.tv.androidlib.data.asset.Episode
import com.brarono.tv.androidlib.data.asset.Season
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * Each instance keeps the delegate adapters taken from one Moshi for its whole lifetime. That
 * Moshi must be able to supply adapters for Credit, Episode, Season, ParentalRating, Stream and
 * Date, or construction fails at the first delegate it cannot provide.
 */
class VodJsonAdapter(moshi: Moshi) : JsonAdapter<Vod>() {
    /**
     * The position of each name is its case number in fromJson. For the optional properties it is
     * also the bit in mask0, so position 1, "boxcoverImage", is bit 0x2, and position 34,
     * "wallpaperImage", is bit 0x400000000. Inserting or reordering a name shifts both, so the
     * when branches and every mask must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adult", "boxcoverImage",
        "credits", "dubbedLocale", "duration", "episode", "episodes", "genres", "id",
        "includeInBundleMessage", "longSynopsis", "mediumSynopsis", "minimumAge", "nextEpisode",
        "operatorScore", "originalLocale", "originalTitle", "parentalRatings", "posterImage",
        "productionLocations", "productionYear", "score", "season", "seasonId", "seasons",
        "seriesId", "shortSynopsis", "streams", "subtitleLocale", "tags", "title", "type",
        "validFrom", "validUntil", "wallpaperImage")

    /**
     * This primitive boolean adapter serves only the required adult property. The last argument
     * names just the property the adapter is requested for; it plays no part in reading or
     * writing.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "adult")

    /**
     * One String? adapter is shared by all seventeen string properties, not only boxcoverImage, so
     * any change to how it is obtained affects every one of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "boxcoverImage")

    private val nullableListOfCreditAdapter: JsonAdapter<List<Credit>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Credit::class.java),
            emptySet(), "credits")

    /**
     * This primitive int adapter is shared by the three required integers: duration, minimumAge
     * and productionYear.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "duration")

    /**
     * Int::class.javaObjectType requests the boxed Integer so a JSON null can be read. The adapter
     * is shared by episode, operatorScore, score and season.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "episode")

    /**
     * episodes and seasons are declared as MutableList, so their adapters are requested with
     * MutableList as the raw type to match the Vod properties.
     */
    private val nullableMutableListOfEpisodeAdapter: JsonAdapter<MutableList<Episode>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Episode::class.java),
            emptySet(), "episodes")

    /**
     * This adapter is shared by genres, productionLocations and tags.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "genres")

    /**
     * The declared element type is nullable, so the list type allows individual ParentalRating
     * entries to be null.
     */
    private val nullableListOfNullableParentalRatingAdapter: JsonAdapter<List<ParentalRating?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ParentalRating::class.java),
            emptySet(), "parentalRatings")

    private val nullableMutableListOfSeasonAdapter: JsonAdapter<MutableList<Season>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Season::class.java),
            emptySet(), "seasons")

    private val nullableListOfStreamAdapter: JsonAdapter<List<Stream>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Stream::class.java),
            emptySet(), "streams")

    /**
     * This adapter is shared by validFrom and validUntil. The date text format is whatever the
     * Date adapter registered in the Moshi instance uses.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
        emptySet(), "validFrom")

    /**
     * Returns a fixed label for display only; it plays no part in parsing.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Vod)"

    /**
     * Builds the Vod only after endObject succeeds, so an exception partway through leaves no
     * half-filled object. An explicit null for adult, duration, minimumAge or productionYear
     * throws. Unknown keys are skipped, and a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Vod {
        // For optional properties a null local is ambiguous: it can mean the key was absent or
        // that its value was JSON null. mask0 resolves that ambiguity.
        var adult: Boolean? = null
        var boxcoverImage: String? = null
        var credits: List<Credit>? = null
        var dubbedLocale: String? = null
        var duration: Int? = null
        var episode: Int? = null
        var episodes: MutableList<Episode>? = null
        var genres: List<String>? = null
        var id: String? = null
        var includeInBundleMessage: String? = null
        var longSynopsis: String? = null
        var mediumSynopsis: String? = null
        var minimumAge: Int? = null
        var nextEpisode: String? = null
        var operatorScore: Int? = null
        var originalLocale: String? = null
        var originalTitle: String? = null
        var parentalRatings: List<ParentalRating?>? = null
        var posterImage: String? = null
        var productionLocations: List<String>? = null
        var productionYear: Int? = null
        var score: Int? = null
        var season: Int? = null
        var seasonId: String? = null
        var seasons: MutableList<Season>? = null
        var seriesId: String? = null
        var shortSynopsis: String? = null
        var streams: List<Stream>? = null
        var subtitleLocale: String? = null
        var tags: List<String>? = null
        var title: String? = null
        var type: String? = null
        var validFrom: Date? = null
        var validUntil: Date? = null
        var wallpaperImage: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1L
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the table index of a known key. For any other key it returns -1
            // without consuming the name.
            when (reader.selectName(options)) {
                -1 -> {
                    // The name must be skipped before the value. skipValue then discards the whole
                    // value, nested objects and arrays included, so the next loop turn starts at a
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adult = booleanAdapter.fromJson(reader)
                    // The primitive adapter never yields a usable null. Util.unexpectedNull builds
                    // a JsonDataException naming the property and the reader's current path, and
                    // that exception is thrown here.
                    if (adult == null) {
                        throw Util.unexpectedNull("adult", "adult", reader)
                    }
                }
                1 -> {
                    boxcoverImage = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1. From -1L, mask0 becomes 0xFFFFFFFFFFFFFFFD, recording that
                    // boxcoverImage was present even if its value was null.
                    mask0 = mask0 and 0x00000002L.inv()
                }
                2 -> {
                    credits = nullableListOfCreditAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004L.inv()
                }
                3 -> {
                    dubbedLocale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008L.inv()
                }
                4 -> {
                    // duration is required, like adult. Its bit 0x10 stays set, and absence is
                    // detected later by the local still being null.
                    duration = intAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                }
                5 -> {
                    episode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020L.inv()
                }
                6 -> {
                    episodes = nullableMutableListOfEpisodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040L.inv()
                }
                7 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080L.inv()
                }
                8 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100L.inv()
                }
                9 -> {
                    includeInBundleMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200L.inv()
                }
                10 -> {
                    longSynopsis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400L.inv()
                }
                11 -> {
                    mediumSynopsis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800L.inv()
                }
                12 -> {
                    // minimumAge and productionYear follow the same required pattern, so bits
                    // 0x1000 and 0x100000 are never used.
                    minimumAge = intAdapter.fromJson(reader)
                    if (minimumAge == null) {
                        throw Util.unexpectedNull("minimumAge", "minimumAge", reader)
                    }
                }
                13 -> {
                    nextEpisode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000L.inv()
                }
                14 -> {
                    operatorScore = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000L.inv()
                }
                15 -> {
                    originalLocale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000L.inv()
                }
                16 -> {
                    originalTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000L.inv()
                }
                17 -> {
                    // A JSON null for the whole list is stored as null, and the cleared bit still
                    // marks the key as present.
                    parentalRatings = nullableListOfNullableParentalRatingAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000L.inv()
                }
                18 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000L.inv()
                }
                19 -> {
                    productionLocations = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000L.inv()
                }
                20 -> {
                    productionYear = intAdapter.fromJson(reader)
                    if (productionYear == null) {
                        throw Util.unexpectedNull("productionYear", "productionYear", reader)
                    }
                }
                21 -> {
                    score = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000L.inv()
                }
                22 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000L.inv()
                }
                23 -> {
                    seasonId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00800000L.inv()
                }
                24 -> {
                    seasons = nullableMutableListOfSeasonAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01000000L.inv()
                }
                25 -> {
                    seriesId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02000000L.inv()
                }
                26 -> {
                    shortSynopsis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04000000L.inv()
                }
                27 -> {
                    streams = nullableListOfStreamAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08000000L.inv()
                }
                28 -> {
                    subtitleLocale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000L.inv()
                }
                29 -> {
                    tags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000L.inv()
                }
                30 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000000L.inv()
                }
                31 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // 0x80000000L is a Long literal, so inv() clears only bit 31. A 32-bit Int
                    // mask could not hold the bits for positions 32 to 34.
                    mask0 = mask0 and 0x80000000L.inv()
                }
                32 -> {
                    validFrom = nullableDateAdapter.fromJson(reader)
                    // Positions beyond 31 need bits above 32, which is why mask0 is a Long. The
                    // table has 35 names, and a table longer than 64 would need a second mask.
                    mask0 = mask0 and 0x100000000L.inv()
                }
                33 -> {
                    validUntil = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000000L.inv()
                }
                34 -> {
                    wallpaperImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400000000L.inv()
                }
            }
        }
        reader.endObject()
        // Vod() supplies the defaults first. Each property is then overwritten only when its key
        // was seen, so a missing key keeps the default while a present null replaces it with null.
        return Vod().also {
            // For a required property, a null local can only mean the key was absent, since a
            // present null already threw. The ?: therefore keeps the default.
            it.adult = adult ?: it.adult
            // With {"boxcoverImage":null}, bit 1 is clear, the test gives 0, and boxcoverImage is
            // set to null. With the key absent the bit is still set, the test gives 2, and the
            // default remains.
            if (mask0 and 0x00000002L == 0L) {
                it.boxcoverImage = boxcoverImage
            }
            if (mask0 and 0x00000004L == 0L) {
                it.credits = credits
            }
            if (mask0 and 0x00000008L == 0L) {
                it.dubbedLocale = dubbedLocale
            }
            // Same rule as adult: an absent duration keeps Vod's default value.
            it.duration = duration ?: it.duration
            if (mask0 and 0x00000020L == 0L) {
                it.episode = episode
            }
            if (mask0 and 0x00000040L == 0L) {
                it.episodes = episodes
            }
            if (mask0 and 0x00000080L == 0L) {
                it.genres = genres
            }
            if (mask0 and 0x00000100L == 0L) {
                it.id = id
            }
            if (mask0 and 0x00000200L == 0L) {
                it.includeInBundleMessage = includeInBundleMessage
            }
            if (mask0 and 0x00000400L == 0L) {
                it.longSynopsis = longSynopsis
            }
            if (mask0 and 0x00000800L == 0L) {
                it.mediumSynopsis = mediumSynopsis
            }
            it.minimumAge = minimumAge ?: it.minimumAge
            if (mask0 and 0x00002000L == 0L) {
                it.nextEpisode = nextEpisode
            }
            if (mask0 and 0x00004000L == 0L) {
                it.operatorScore = operatorScore
            }
            if (mask0 and 0x00008000L == 0L) {
                it.originalLocale = originalLocale
            }
            if (mask0 and 0x00010000L == 0L) {
                it.originalTitle = originalTitle
            }
            if (mask0 and 0x00020000L == 0L) {
                it.parentalRatings = parentalRatings
            }
            if (mask0 and 0x00040000L == 0L) {
                it.posterImage = posterImage
            }
            if (mask0 and 0x00080000L == 0L) {
                it.productionLocations = productionLocations
            }
            // An absent productionYear likewise keeps the default. Bit 0x100000 is skipped in the
            // sequence for that reason.
            it.productionYear = productionYear ?: it.productionYear
            if (mask0 and 0x00200000L == 0L) {
                it.score = score
            }
            if (mask0 and 0x00400000L == 0L) {
                it.season = season
            }
            if (mask0 and 0x00800000L == 0L) {
                it.seasonId = seasonId
            }
            if (mask0 and 0x01000000L == 0L) {
                it.seasons = seasons
            }
            if (mask0 and 0x02000000L == 0L) {
                it.seriesId = seriesId
            }
            if (mask0 and 0x04000000L == 0L) {
                it.shortSynopsis = shortSynopsis
            }
            if (mask0 and 0x08000000L == 0L) {
                it.streams = streams
            }
            if (mask0 and 0x10000000L == 0L) {
                it.subtitleLocale = subtitleLocale
            }
            if (mask0 and 0x20000000L == 0L) {
                it.tags = tags
            }
            if (mask0 and 0x40000000L == 0L) {
                it.title = title
            }
            // 0x80000000L and 0L are both Long, so the comparison works on the full 64-bit mask
            // rather than overflowing into a negative Int.
            if (mask0 and 0x80000000L == 0L) {
                it.type = type
            }
            if (mask0 and 0x100000000L == 0L) {
                it.validFrom = validFrom
            }
            if (mask0 and 0x200000000L == 0L) {
                it.validUntil = validUntil
            }
            // The last test uses bit 34. If a property is added to the table, its bit and a test
            // like this one must be added too.
            if (mask0 and 0x400000000L == 0L) {
                it.wallpaperImage = wallpaperImage
            }
        }
    }

    /**
     * Writes all 35 properties unconditionally, in table order, including the required ones. Null
     * optional values are handed to the delegates. Whether they appear as JSON null or are dropped
     * with their name depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Vod?) {
        // A null Vod is rejected rather than written as JSON null. Callers that need null output
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adult")
        // Required values are written through the same primitive adapters used for reading, so a
        // round trip passes through identical conversions.
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("boxcoverImage")
        nullableStringAdapter.toJson(writer, value_.boxcoverImage)
        writer.name("credits")
        nullableListOfCreditAdapter.toJson(writer, value_.credits)
        writer.name("dubbedLocale")
        nullableStringAdapter.toJson(writer, value_.dubbedLocale)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("episodes")
        nullableMutableListOfEpisodeAdapter.toJson(writer, value_.episodes)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("includeInBundleMessage")
        nullableStringAdapter.toJson(writer, value_.includeInBundleMessage)
        writer.name("longSynopsis")
        nullableStringAdapter.toJson(writer, value_.longSynopsis)
        writer.name("mediumSynopsis")
        nullableStringAdapter.toJson(writer, value_.mediumSynopsis)
        writer.name("minimumAge")
        intAdapter.toJson(writer, value_.minimumAge)
        writer.name("nextEpisode")
        nullableStringAdapter.toJson(writer, value_.nextEpisode)
        writer.name("operatorScore")
        nullableIntAdapter.toJson(writer, value_.operatorScore)
        writer.name("originalLocale")
        nullableStringAdapter.toJson(writer, value_.originalLocale)
        writer.name("originalTitle")
        nullableStringAdapter.toJson(writer, value_.originalTitle)
        writer.name("parentalRatings")
        // Null entries inside the list are passed to the ParentalRating delegate as they are.
        nullableListOfNullableParentalRatingAdapter.toJson(writer, value_.parentalRatings)
        writer.name("posterImage")
        nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("productionLocations")
        nullableListOfStringAdapter.toJson(writer, value_.productionLocations)
        writer.name("productionYear")
        intAdapter.toJson(writer, value_.productionYear)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value_.score)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("seasonId")
        nullableStringAdapter.toJson(writer, value_.seasonId)
        writer.name("seasons")
        nullableMutableListOfSeasonAdapter.toJson(writer, value_.seasons)
        writer.name("seriesId")
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("shortSynopsis")
        nullableStringAdapter.toJson(writer, value_.shortSynopsis)
        writer.name("streams")
        nullableListOfStreamAdapter.toJson(writer, value_.streams)
        writer.name("subtitleLocale")
        nullableStringAdapter.toJson(writer, value_.subtitleLocale)
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value_.tags)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("validFrom")
        // Dates are written in the format of the Moshi instance's Date adapter. Reading them back
        // needs a Moshi with the same Date adapter.
        nullableDateAdapter.toJson(writer, value_.validFrom)
        writer.name("validUntil")
        nullableDateAdapter.toJson(writer, value_.validUntil)
        writer.name("wallpaperImage")
        nullableStringAdapter.toJson(writer, value_.wallpaperImage)
        // Closes the object opened by beginObject. Each name above is followed by exactly one
        // value, which keeps the writer's name and value pairing valid.
        writer.endObject()
    }
}
