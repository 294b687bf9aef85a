/*
 * Maps JSON objects to Season and back through Moshi. Reading collects each recognised name into a
 * local variable, then overlays those values on a new Season(). Missing keys leave the class
 * defaults in place. adult is read as a boolean and season as an int, and both throw on JSON null.
 * The five string fields accept null and carry a flag so that an explicit null still overwrites
 * the default. Writing always emits the seven names in the same order as options.
 */
package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [Season].
 */
internal class SeasonJsonAdapter(moshi: Moshi) : JsonAdapter<Season>() {
    /**
     * The position of each name is the branch number in fromJson's when (adult 0, id 1, through
     * type 6). Unmatched names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adult", "id", "posterImage",
        "season", "series", "title", "type")

    /**
     * Used only for adult. A null it returns is turned into an error in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "adult")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Serves the season number in both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "season")

    override fun toString(): String = "GeneratedJsonAdapter(Season)"

    override fun fromJson(reader: JsonReader): Season {
        var adult: Boolean? = null
        var id: String? = null
        var posterImage: String? = null
        var season: Int? = null
        var series: String? = null
        var title: String? = null
        var type: String? = null
        // Each flag records that its key was present. This lets {"series":null} clear series,
        // while input without a series key keeps Season's default.
        var id1Set = false
        var posterImage1Set = false
        var series1Set = false
        var title1Set = false
        var type1Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    adult = booleanAdapter.fromJson(reader)
                    // Null is rejected here so the later elvis can treat a null adult as a missing
                    // key only.
                    if (adult == null) {
                        throw Util.unexpectedNull("adult", "adult", reader)
                    }
                }
                1 -> {
                    // A repeated key simply overwrites the earlier value, so the last occurrence
                    // is the one applied.
                    id = nullableStringAdapter.fromJson(reader)
                    id1Set = true
                }
                2 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    posterImage1Set = true
                }
                3 -> {
                    season = intAdapter.fromJson(reader)
                    if (season == null) {
                        throw Util.unexpectedNull("season", "season", reader)
                    }
                }
                4 -> {
                    series = nullableStringAdapter.fromJson(reader)
                    series1Set = true
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title1Set = true
                }
                6 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type1Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its entire value, even a nested structure, are discarded, so
                    // unknown keys never fail the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Season() supplies the defaults; apply then replaces only the fields the JSON actually
        // contained.
        return Season().apply {
            // For example, input without adult leaves the default, while "adult": true replaces
            // it.
            this.adult = adult ?: this.adult
            this.id = if (id1Set) id else this.id
            this.posterImage = if (posterImage1Set) posterImage else this.posterImage
            this.season = season ?: this.season
            this.series = if (series1Set) series else this.series
            this.title = if (title1Set) title else this.title
            this.type = if (type1Set) type else this.type
        }
    }

    /**
     * A null Season is refused rather than written. Each field is written with the same adapter
     * that reads it.
     */
    override fun toJson(writer: JsonWriter, value_: Season?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("posterImage")
        nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("season")
        intAdapter.toJson(writer, value_.season)
        writer.name("series")
        nullableStringAdapter.toJson(writer, value_.series)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
