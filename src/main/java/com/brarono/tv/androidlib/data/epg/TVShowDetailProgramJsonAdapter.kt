/*
 * Converts a TVShowDetailProgram to and from a JSON object with Moshi. The constructor builds one
 * delegate adapter per value type once, and several fields share each delegate. fromJson matches
 * every key against a fixed name table by index, decodes it with the matching delegate and notes
 * which keys appeared. It then copies only those values onto a default-constructed
 * TVShowDetailProgram. toJson writes all sixteen keys in one fixed order through the same
 * delegates.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Credit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TVShowDetailProgramJsonAdapter(moshi: Moshi) :
    JsonAdapter<TVShowDetailProgram>() {
    /**
     * selectName returns a position in this table, and the when branches in fromJson switch on
     * those positions, so reordering or inserting a name means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "credits",
        "mediumSynopsis",
        "minimumAge",
        "productionYear",
        "adult",
        "episode",
        "episodeTitle",
        "genres",
        "id",
        "longSynopsis",
        "posterImage",
        "season",
        "shortSynopsis",
        "tags",
        "title",
        "wallpaperImage"
    )

    private val creditsAdapter: JsonAdapter<List<Credit>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Credit::class.java
        ), emptySet(), "credits"
    )

    /**
     * One adapter serves every string field (mediumSynopsis, episodeTitle, id, title and the
     * rest); the trailing name only labels Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "mediumSynopsis"
    )

    /**
     * Primitive int adapter shared by minimumAge and episode, so a JSON null for either key ends
     * in an exception instead of a null value.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "minimumAge"
    )

    /**
     * Boxed Integer adapter, so productionYear, unlike minimumAge, accepts JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "productionYear"
    )

    /**
     * Primitive boolean adapter for adult, which therefore cannot hold JSON null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "adult"
    )

    /**
     * Shared by genres and tags.
     */
    private val stringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "genres")

    override fun toString(): String {
        return "GeneratedJsonAdapter(TVShowDetailProgram)"
    }

    /**
     * A nullable local alone cannot tell an absent key from a key given as null, so each nullable
     * field also gets a Set flag. If a key appears twice, the later value overwrites the earlier
     * one.
     */
    override fun fromJson(reader: JsonReader): TVShowDetailProgram {
        var credits: List<Credit>? = null
        var creditsSet = false
        var mediumSynopsis: String? = null
        var mediumSynopsisSet = false
        // minimumAge, adult and episode need no flag: a null value throws, so their locals stay
        // null only when the key is absent.
        var minimumAge: Int? = null
        var productionYear: Int? = null
        var productionYearSet = false
        var adult: Boolean? = null
        var episode: Int? = null
        var episodeTitle: String? = null
        var episodeTitleSet = false
        var genres: List<String>? = null
        var genresSet = false
        var id: String? = null
        var idSet = false
        var longSynopsis: String? = null
        var longSynopsisSet = false
        var posterImage: String? = null
        var posterImageSet = false
        var season: String? = null
        var seasonSet = false
        var shortSynopsis: String? = null
        var shortSynopsisSet = false
        var tags: List<String>? = null
        var tagsSet = false
        var title: String? = null
        var titleSet = false
        var wallpaperImage: String? = null
        var wallpaperImageSet = false
        // The reader must be positioned at the start of a JSON object, or beginObject throws.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped with its whole value, nested objects included, so
                    // the reader stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    credits = creditsAdapter.fromJson(reader)
                    creditsSet = true
                }
                1 -> {
                    mediumSynopsis = stringAdapter.fromJson(reader)
                    mediumSynopsisSet = true
                }
                // For {"minimumAge": null} this throws a JsonDataException that names minimumAge
                // and the reader's path; the same applies to adult and episode below.
                2 -> minimumAge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "minimumAge",
                    "minimumAge", reader
                )
                3 -> {
                    productionYear = nullableIntAdapter.fromJson(reader)
                    productionYearSet = true
                }
                4 -> adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adult",
                    "adult", reader
                )
                5 -> episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "episode",
                    "episode", reader
                )
                6 -> {
                    episodeTitle = stringAdapter.fromJson(reader)
                    episodeTitleSet = true
                }
                7 -> {
                    genres = stringListAdapter.fromJson(reader)
                    genresSet = true
                }
                8 -> {
                    id = stringAdapter.fromJson(reader)
                    idSet = true
                }
                9 -> {
                    longSynopsis = stringAdapter.fromJson(reader)
                    longSynopsisSet = true
                }
                10 -> {
                    posterImage = stringAdapter.fromJson(reader)
                    posterImageSet = true
                }
                11 -> {
                    season = stringAdapter.fromJson(reader)
                    seasonSet = true
                }
                12 -> {
                    shortSynopsis = stringAdapter.fromJson(reader)
                    shortSynopsisSet = true
                }
                13 -> {
                    tags = stringListAdapter.fromJson(reader)
                    tagsSet = true
                }
                14 -> {
                    title = stringAdapter.fromJson(reader)
                    titleSet = true
                }
                15 -> {
                    wallpaperImage = stringAdapter.fromJson(reader)
                    wallpaperImageSet = true
                }
            }
        }
        reader.endObject()
        // Starting from the class's own defaults means absent keys keep those defaults. For
        // example, {} leaves title at its default, while {"title": null} sets titleSet and so
        // stores null over it.
        val obj = TVShowDetailProgram().apply {
            this.credits = if (creditsSet) credits else this.credits
            this.mediumSynopsis = if (mediumSynopsisSet) mediumSynopsis else this.mediumSynopsis
            // For the three unflagged fields, a null local can only mean the key was missing, so
            // the default is kept.
            this.minimumAge = minimumAge ?: this.minimumAge
            this.productionYear = if (productionYearSet) productionYear else this.productionYear
            this.adult = adult ?: this.adult
            this.episode = episode ?: this.episode
            this.episodeTitle = if (episodeTitleSet) episodeTitle else this.episodeTitle
            this.genres = if (genresSet) genres else this.genres
            this.id = if (idSet) id else this.id
            this.longSynopsis = if (longSynopsisSet) longSynopsis else this.longSynopsis
            this.posterImage = if (posterImageSet) posterImage else this.posterImage
            this.season = if (seasonSet) season else this.season
            this.shortSynopsis = if (shortSynopsisSet) shortSynopsis else this.shortSynopsis
            this.tags = if (tagsSet) tags else this.tags
            this.title = if (titleSet) title else this.title
            this.wallpaperImage = if (wallpaperImageSet) wallpaperImage else this.wallpaperImage
        }
        return obj
    }

    /**
     * Only non-null values are accepted; a nullable result needs the nullSafe() wrapper named in
     * the message.
     */
    override fun toJson(writer: JsonWriter, value_: TVShowDetailProgram?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each value is written through the same delegate that reads it, so output read back by
        // fromJson lands in the same fields.
        writer.name("credits")
        creditsAdapter.toJson(writer, value_.credits)
        writer.name("mediumSynopsis")
        stringAdapter.toJson(writer, value_.mediumSynopsis)
        writer.name("minimumAge")
        intAdapter.toJson(writer, value_.minimumAge)
        writer.name("productionYear")
        nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("episode")
        intAdapter.toJson(writer, value_.episode)
        writer.name("episodeTitle")
        stringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("genres")
        stringListAdapter.toJson(writer, value_.genres)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("longSynopsis")
        stringAdapter.toJson(writer, value_.longSynopsis)
        writer.name("posterImage")
        stringAdapter.toJson(writer, value_.posterImage)
        writer.name("season")
        stringAdapter.toJson(writer, value_.season)
        writer.name("shortSynopsis")
        stringAdapter.toJson(writer, value_.shortSynopsis)
        writer.name("tags")
        stringListAdapter.toJson(writer, value_.tags)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("wallpaperImage")
        stringAdapter.toJson(writer, value_.wallpaperImage)
        // The object is closed only after all sixteen name and value pairs, in the order shown
        // rather than the order of the options table.
        writer.endObject()
    }
}
