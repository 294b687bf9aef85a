/*
 * Converts VodEpisode objects to and from JSON objects with seven keys, handing each value to a
 * Moshi adapter that is looked up once from the Moshi instance passed to the constructor. Reading
 * keeps each known key in a local value plus a flag that records whether the key was seen. It then
 * builds a VodEpisode with its no-argument constructor and copies over only the keys that were
 * present. Absent keys therefore keep the object's own defaults, while an explicit JSON null
 * overwrites them. Writing emits all seven keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * JSON adapter for [VodEpisode].
 */
class VodEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<VodEpisode>() {
    /**
     * Key order here fixes the indices selectName returns in fromJson, from 0 for episode to 6 for
     * type, so adding or reordering names means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("episode", "id", "image", "season",
        "subType", "title", "type")

    /**
     * The boxed Integer type lets a JSON null read as null. This adapter is shared by episode and
     * season.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "episode")
    /**
     * Shared by id, image, subType and title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")
    private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> = moshi.adapter(AssetType::class.java, emptySet(),
        "type")

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("VodEpisode").append(')')
        }
    }

    @Throws(IOException::class, JsonDataException::class)
    override fun fromJson(reader: JsonReader): VodEpisode? {
        // Each value has a Set flag because null is a legal value: the flag tells a key present
        // with null apart from a missing key, and only a present key overwrites the property.
        var episode: Int? = null
        var episodeSet = false
        var id: String? = null
        var idSet = false
        var image: String? = null
        var imageSet = false
        var season: Int? = null
        var seasonSet = false
        var subType: String? = null
        var subTypeSet = false
        var title: String? = null
        var titleSet = false
        var type: AssetType? = null
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    episode = nullableIntAdapter.fromJson(reader)
                    episodeSet = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                3 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    seasonSet = true
                }
                4 -> {
                    subType = nullableStringAdapter.fromJson(reader)
                    subTypeSet = true
                }
                5 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                6 -> {
                    type = nullableAssetTypeAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","title":null} sets id to "a" and title to null, while episode, image,
        // season, subType and type keep what VodEpisode() gives them.
        return VodEpisode().apply {
            if (episodeSet) {
                this.episode = episode
            }
            if (idSet) {
                this.id = id
            }
            if (imageSet) {
                this.image = image
            }
            if (seasonSet) {
                this.season = season
            }
            if (subTypeSet) {
                this.subType = subType
            }
            if (titleSet) {
                this.title = title
            }
            if (typeSet) {
                this.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodEpisode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null; whether those null entries appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("subType")
        nullableStringAdapter.toJson(writer, value_.subType)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableAssetTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
