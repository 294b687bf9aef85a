/*
 * Moshi adapter that reads and writes RibbonAsset as a JSON object. fromJson matches each key
 * against a fixed options table and dispatches to per-type delegate adapters obtained once from
 * the Moshi instance. It then builds the asset from type and id and copies over only the optional
 * fields the JSON actually contained. toJson writes all eight fields in a fixed order.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.vod.AssetSubType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Provides the JsonAdapter for a [RibbonAsset] instance.
 */
class RibbonAssetJsonAdapter(moshi: Moshi) : JsonAdapter<RibbonAsset>() {
    /**
     * The delegates are created once per adapter; nullableStringAdapter serves id, image and
     * title, and nullableIntAdapter serves episode and season.
     */
    private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> = moshi.adapter(AssetType::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "adult")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(), "episode")

    private val nullableAssetSubTypeAdapter: JsonAdapter<AssetSubType?> = moshi.adapter(AssetSubType::class.java, emptySet(), "subType")

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "adult", "episode", "image", "season", "subType", "title")

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("RibbonAsset").append(')').toString()
    }

    @Suppress("boolean_to_unit")
    override fun fromJson(reader: JsonReader): RibbonAsset {
        // These flags separate a missing key from an explicit JSON null, so the property defaults
        // survive when a key is absent.
        var episodeSet = false
        var imageSet = false
        var seasonSet = false
        var subTypeSet = false
        var titleSet = false
        var type: AssetType?
        var id: String?
        var adult: Boolean?
        var episode: Int?
        var image: String?
        var season: Int?
        var subType: AssetSubType?
        var title: String?
        reader.beginObject()
        type = null
        id = null
        adult = null
        episode = null
        image = null
        season = null
        subType = null
        title = null
        // Keys can arrive in any order; if a key repeats, the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableAssetTypeAdapter.fromJson(reader)
                }

                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    // adult must not be null: an explicit JSON null throws, while a missing key
                    // leaves the local null, which the apply block below treats as absent.
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult", reader)
                }

                3 -> {
                    episode = nullableIntAdapter.fromJson(reader)
                    episodeSet = true
                }

                4 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }

                5 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    seasonSet = true
                }

                6 -> {
                    subType = nullableAssetSubTypeAdapter.fromJson(reader)
                    subTypeSet = true
                }

                7 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }

                -1 -> {
                    // A name not in options gives -1; both the name and its whole value are
                    // skipped so that reading continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type and id go through the constructor, so a missing key and an explicit null both give
        // null for them.
        return RibbonAsset(
                type = type,
                id = id,
        ).apply {
            // A missing adult keeps the class default of false.
            this.adult = adult ?: this.adult
            // With "episode": null the flag is set and episode becomes null; without the key the
            // current value is kept.
            this.episode = if (episodeSet) episode else this.episode
            this.image = if (imageSet) image else this.image
            this.season = if (seasonSet) season else this.season
            this.subType = if (subTypeSet) subType else this.subType
            this.title = if (titleSet) title else this.title
        }
    }

    override fun toJson(writer: JsonWriter, value: RibbonAsset?) {
        if (value == null) {
            // A null RibbonAsset cannot be written by this adapter directly, so it is rejected
            // before any output begins.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still written, so every output object has all eight keys.
        writer.beginObject()
        writer.name("type")
        nullableAssetTypeAdapter.toJson(writer, value.type)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("adult")
        booleanAdapter.toJson(writer, value.adult)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value.episode)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value.season)
        writer.name("subType")
        nullableAssetSubTypeAdapter.toJson(writer, value.subType)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
