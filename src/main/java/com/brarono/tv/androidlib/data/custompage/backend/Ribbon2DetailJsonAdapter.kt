/*
 * Converts Ribbon2Detail to and from JSON objects through Moshi. fromJson matches each key against
 * options by index and decodes its value into a local with a shared per-type delegate adapter. It
 * records which keys appeared, then copies only those values onto a fresh Ribbon2Detail. toJson
 * writes all twenty properties in the same alphabetical order. The delegate adapters are looked up
 * once, when the constructor runs, and are reused for every call.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Ribbon2DetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Ribbon2Detail>() {
    /**
     * selectName returns positions in this list, so the when branches in fromJson must match it
     * exactly; for example "genres" is index 6 and "type" is 19. Adding or reordering a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actionExtra", "adult", "detailImage",
        "duration", "episode", "episodeTitle", "genres", "id", "image", "minimumAge", "operatorScore",
        "productionYear", "resolution", "score", "season", "seriesId", "subType", "synopsis", "title",
        "type")

    /**
     * Moshi's Any adapter turns JSON into Maps, Lists, Strings, Doubles, Booleans or null, so a
     * number in actionExtra comes back as a Double.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "actionExtra")

    /**
     * javaObjectType selects boxed java.lang.Boolean, whose standard adapter accepts JSON null;
     * the primitive boolean adapter would reject it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "adult")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "detailImage")

    /**
     * One boxed Int adapter serves duration, episode, minimumAge, operatorScore, productionYear,
     * score and season. Moshi's int reading fails on a non-integral number such as 1.5.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "duration")

    /**
     * The parameterized List<String> type makes Moshi build a collection adapter that decodes
     * every element as a String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "genres")

    /**
     * The enum-typed properties are resolved through the given Moshi instance, so whatever adapter
     * it holds for each type decides how names map to values.
     */
    private val nullableRibbon2AssetResolutionAdapter: JsonAdapter<Ribbon2AssetResolution?> = moshi.adapter(Ribbon2AssetResolution::class.java, emptySet(), "resolution")

    private val nullableRibbon2AssetSubTypeAdapter: JsonAdapter<Ribbon2AssetSubType?> = moshi.adapter(Ribbon2AssetSubType::class.java, emptySet(), "subType")

    private val nullableRibbon2AssetTypeAdapter: JsonAdapter<Ribbon2AssetType?> = moshi.adapter(Ribbon2AssetType::class.java, emptySet(), "type")

    /**
     * The capacity 35 is the exact length of the result: 21 chars for "GeneratedJsonAdapter(", 13
     * for "Ribbon2Detail" and 1 for ")".
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("Ribbon2Detail").append(')')
    }

    /**
     * Values go into locals first and are applied only after the whole object has been read. A key
     * that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Ribbon2Detail {
        var actionExtra: Any? = null
        var adult: Boolean? = null
        var detailImage: String? = null
        var duration: Int? = null
        var episode: Int? = null
        var episodeTitle: String? = null
        var genres: List<String>? = null
        var id: String? = null
        var image: String? = null
        var minimumAge: Int? = null
        var operatorScore: Int? = null
        var productionYear: Int? = null
        var resolution: Ribbon2AssetResolution? = null
        var score: Int? = null
        var season: Int? = null
        var seriesId: String? = null
        var subType: Ribbon2AssetSubType? = null
        var synopsis: String? = null
        var title: String? = null
        var type: Ribbon2AssetType? = null
        // Each flag separates "key absent" from "key present with null". For {"title":null},
        // titleSet becomes true and title stays null, while an absent id leaves idSet false.
        var actionExtraSet = false
        var adultSet = false
        var detailImageSet = false
        var durationSet = false
        var episodeSet = false
        var episodeTitleSet = false
        var genresSet = false
        var idSet = false
        var imageSet = false
        var minimumAgeSet = false
        var operatorScoreSet = false
        var productionYearSet = false
        var resolutionSet = false
        var scoreSet = false
        var seasonSet = false
        var seriesIdSet = false
        var subTypeSet = false
        var synopsisSet = false
        var titleSet = false
        var typeSet = false
        // Fails if the next token is not a JSON object, so a bare null or array cannot be decoded
        // here.
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match selectName consumes the name and returns its index. Otherwise it returns
            // -1 and leaves the name unread.
            when (reader.selectName(options)) {
                0 -> {
                    actionExtra = nullableAnyAdapter.fromJson(reader)
                    actionExtraSet = true
                }
                1 -> {
                    adult = nullableBooleanAdapter.fromJson(reader)
                    adultSet = true
                }
                2 -> {
                    detailImage = nullableStringAdapter.fromJson(reader)
                    detailImageSet = true
                }
                3 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    durationSet = true
                }
                4 -> {
                    episode = nullableIntAdapter.fromJson(reader)
                    episodeSet = true
                }
                5 -> {
                    episodeTitle = nullableStringAdapter.fromJson(reader)
                    episodeTitleSet = true
                }
                6 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    genresSet = true
                }
                7 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                8 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                9 -> {
                    minimumAge = nullableIntAdapter.fromJson(reader)
                    minimumAgeSet = true
                }
                10 -> {
                    operatorScore = nullableIntAdapter.fromJson(reader)
                    operatorScoreSet = true
                }
                11 -> {
                    productionYear = nullableIntAdapter.fromJson(reader)
                    productionYearSet = true
                }
                12 -> {
                    resolution = nullableRibbon2AssetResolutionAdapter.fromJson(reader)
                    resolutionSet = true
                }
                13 -> {
                    score = nullableIntAdapter.fromJson(reader)
                    scoreSet = true
                }
                14 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    seasonSet = true
                }
                15 -> {
                    seriesId = nullableStringAdapter.fromJson(reader)
                    seriesIdSet = true
                }
                16 -> {
                    subType = nullableRibbon2AssetSubTypeAdapter.fromJson(reader)
                    subTypeSet = true
                }
                17 -> {
                    synopsis = nullableStringAdapter.fromJson(reader)
                    synopsisSet = true
                }
                18 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                19 -> {
                    type = nullableRibbon2AssetTypeAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Because selectName did not consume an unknown name, it must be skipped
                    // before its value; skipValue then jumps over the whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is positioned after this object for any
        // enclosing adapter.
        reader.endObject()
        // The new object starts with every property null. Each line below takes the decoded value
        // only when its flag is set and otherwise keeps the property's own default.
        val result = Ribbon2Detail()
        // Assigning the internal actionExtra compiles because this adapter lives in the same
        // module as Ribbon2Detail.
        result.actionExtra = if (actionExtraSet) actionExtra else result.actionExtra
        result.adult = if (adultSet) adult else result.adult
        result.detailImage = if (detailImageSet) detailImage else result.detailImage
        result.duration = if (durationSet) duration else result.duration
        result.episode = if (episodeSet) episode else result.episode
        result.episodeTitle = if (episodeTitleSet) episodeTitle else result.episodeTitle
        result.genres = if (genresSet) genres else result.genres
        result.id = if (idSet) id else result.id
        result.image = if (imageSet) image else result.image
        result.minimumAge = if (minimumAgeSet) minimumAge else result.minimumAge
        result.operatorScore = if (operatorScoreSet) operatorScore else result.operatorScore
        result.productionYear = if (productionYearSet) productionYear else result.productionYear
        result.resolution = if (resolutionSet) resolution else result.resolution
        result.score = if (scoreSet) score else result.score
        result.season = if (seasonSet) season else result.season
        result.seriesId = if (seriesIdSet) seriesId else result.seriesId
        result.subType = if (subTypeSet) subType else result.subType
        result.synopsis = if (synopsisSet) synopsis else result.synopsis
        result.title = if (titleSet) title else result.title
        result.type = if (typeSet) type else result.type
        return result
    }

    /**
     * A null value is refused with an exception; callers that need to write null must use a
     * nullSafe() wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Ribbon2Detail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones. With serializeNulls off, Moshi's writer
        // drops a name whose value turns out to be null, so such keys vanish from the output.
        writer.beginObject()
        writer.name("actionExtra")
        nullableAnyAdapter.toJson(writer, value_.actionExtra)
        writer.name("adult")
        nullableBooleanAdapter.toJson(writer, value_.adult)
        writer.name("detailImage")
        nullableStringAdapter.toJson(writer, value_.detailImage)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("episodeTitle")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("operatorScore")
        nullableIntAdapter.toJson(writer, value_.operatorScore)
        writer.name("productionYear")
        nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("resolution")
        nullableRibbon2AssetResolutionAdapter.toJson(writer, value_.resolution)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value_.score)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("seriesId")
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("subType")
        nullableRibbon2AssetSubTypeAdapter.toJson(writer, value_.subType)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableRibbon2AssetTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
