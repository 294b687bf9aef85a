/*
 * Converts a VodBundle to and from a JSON object with ten keys. Six value adapters are obtained
 * once from the Moshi instance given to the constructor, and several keys share one adapter.
 * fromJson reads the keys in any order into locals, marks each key it meets and then copies only
 * the marked values onto a fresh VodBundle. toJson writes every key in the order of options, each
 * through the same adapter that reads it.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.page.RibbonAsset
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date

class VodBundleJsonAdapter(moshi: Moshi) : JsonAdapter<VodBundle>() {
    override fun toString(): String {
        val sb = StringBuilder("GeneratedJsonAdapter(VodBundle)")
        return sb.toString()
    }

    /**
     * Each name's position is the index selectName returns and must match the when branches in
     * fromJson; for example "minAge" is 4 and is read by branch 4 with the Int adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adult",
        "assets",
        "id",
        "image",
        "minAge",
        "resolutions",
        "synopsis",
        "title",
        "validFrom",
        "validUntil",
    )

    /**
     * javaObjectType asks for the boxed Boolean, so the adapter's type can hold null as the
     * property allows.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(),
        "adult",
    )

    /**
     * The parameterized List type makes Moshi parse each element as a RibbonAsset; a raw List type
     * would not carry the element type.
     */
    private val nullableListOfRibbonAssetAdapter: JsonAdapter<List<RibbonAsset>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            RibbonAsset::class.java,
        ),
        emptySet(),
        "assets",
    )

    /**
     * One String adapter serves id, image, synopsis and title; the name "id" passed here does not
     * limit which keys use it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "id",
    )

    /**
     * The boxed Integer type, like Boolean above, matches the nullable minAge property.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "minAge",
    )

    private val nullableListOfResolutionAdapter: JsonAdapter<List<Resolution>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Resolution::class.java,
        ),
        emptySet(),
        "resolutions",
    )

    /**
     * Core Moshi has no built-in adapter for java.util.Date, so the Moshi passed in must provide
     * one or this lookup fails while the adapter is being built. The same adapter reads and writes
     * both validFrom and validUntil.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java, emptySet(),
        "validFrom",
    )

    /**
     * If the object repeats a key, each occurrence is read and the last value wins, because later
     * assignments overwrite earlier ones.
     */
    override fun fromJson(reader: JsonReader): VodBundle {
        var adult: Boolean? = null
        var assets: List<RibbonAsset>? = null
        var id: String? = null
        var image: String? = null
        var minAge: Int? = null
        var resolutions: List<Resolution>? = null
        var synopsis: String? = null
        var title: String? = null
        var validFrom: Date? = null
        var validUntil: Date? = null
        // One flag per key separates "present with null" from "absent": only present keys
        // overwrite the new object's defaults.
        var adultSet = false
        var assetsSet = false
        var idSet = false
        var imageSet = false
        var minAgeSet = false
        var resolutionsSet = false
        var synopsisSet = false
        var titleSet = false
        var validFromSet = false
        var validUntilSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its whole value, including nested objects or arrays, are
                    // skipped so that reading continues with the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    adult = nullableBooleanAdapter.fromJson(reader)
                    adultSet = true
                }

                1 -> {
                    assets = nullableListOfRibbonAssetAdapter.fromJson(reader)
                    assetsSet = true
                }

                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }

                3 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }

                4 -> {
                    minAge = nullableIntAdapter.fromJson(reader)
                    minAgeSet = true
                }

                5 -> {
                    // The list adapter reads the whole array, so an empty array gives an empty
                    // list, while JSON null gives null.
                    resolutions = nullableListOfResolutionAdapter.fromJson(reader)
                    resolutionsSet = true
                }

                6 -> {
                    synopsis = nullableStringAdapter.fromJson(reader)
                    synopsisSet = true
                }

                7 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }

                8 -> {
                    validFrom = nullableDateAdapter.fromJson(reader)
                    validFromSet = true
                }

                9 -> {
                    validUntil = nullableDateAdapter.fromJson(reader)
                    validUntilSet = true
                }
            }
        }
        // endObject consumes the closing brace; the reader must be at the end of this object, or
        // the call fails.
        reader.endObject()
        // absent keys keep the defaults of a fresh VodBundle
        val result = VodBundle()
        // Example: {"adult":true,"title":null} sets adult to true and title to null, and the eight
        // missing keys keep the null defaults of VodBundle().
        result.adult = if (adultSet) adult else result.adult
        result.assets = if (assetsSet) assets else result.assets
        result.id = if (idSet) id else result.id
        result.image = if (imageSet) image else result.image
        result.minAge = if (minAgeSet) minAge else result.minAge
        result.resolutions = if (resolutionsSet) resolutions else result.resolutions
        result.synopsis = if (synopsisSet) synopsis else result.synopsis
        result.title = if (titleSet) title else result.title
        result.validFrom = if (validFromSet) validFrom else result.validFrom
        result.validUntil = if (validUntilSet) validUntil else result.validUntil
        return result
    }

    override fun toJson(writer: JsonWriter, value_: VodBundle?) {
        // Unlike fromJson, which always returns an object, writing rejects a null value instead of
        // emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are not left out: each key is written, and its value is whatever the
        // adapter writes for null.
        writer.beginObject()
        writer.name("adult")
        nullableBooleanAdapter.toJson(writer, value_.adult)
        writer.name("assets")
        nullableListOfRibbonAssetAdapter.toJson(writer, value_.assets)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("minAge")
        nullableIntAdapter.toJson(writer, value_.minAge)
        writer.name("resolutions")
        nullableListOfResolutionAdapter.toJson(writer, value_.resolutions)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("validFrom")
        nullableDateAdapter.toJson(writer, value_.validFrom)
        writer.name("validUntil")
        nullableDateAdapter.toJson(writer, value_.validUntil)
        writer.endObject()
    }
}
