/*
 * Converts a Stream to and from a JSON object with the keys id, resolution and type, handing each
 * value to an adapter obtained once from the Moshi instance given to the constructor. Reading
 * collects values into locals with a presence flag per key, then builds a fresh Stream and
 * overwrites only the fields whose key appeared. Writing emits all three keys every time.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StreamJsonAdapter(moshi: Moshi) : JsonAdapter<Stream>() {
    override fun toString(): String {
        val sb = StringBuilder("GeneratedJsonAdapter(Stream)")
        return sb.toString()
    }

    /**
     * The position of each name is the index selectName returns (id 0, resolution 1, type 2), so
     * this list and the when branches in fromJson must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "resolution",
        "type",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "id",
    )

    private val nullableStreamResolutionTypeAdapter: JsonAdapter<StreamResolutionType?> =
        moshi.adapter(
            StreamResolutionType::class.java,
            emptySet(),
            "resolution",
        )

    private val nullableVodStreamTypeAdapter: JsonAdapter<VodStreamType?> =
        moshi.adapter(VodStreamType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Stream {
        var id: String? = null
        var resolution: StreamResolutionType? = null
        var type: VodStreamType? = null
        var idSet = false
        var resolutionSet = false
        var typeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // The flag records that the key was present even when its value was JSON null,
                    // so an explicit null still replaces the field.
                    idSet = true
                }

                1 -> {
                    resolution = nullableStreamResolutionTypeAdapter.fromJson(reader)
                    resolutionSet = true
                }

                2 -> {
                    type = nullableVodStreamTypeAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // absent keys keep the defaults of a fresh Stream
        val result = Stream()
        // Example: {"id":null} sets idSet, so id becomes null; {} leaves id as Stream() created
        // it.
        result.id = if (idSet) id else result.id
        result.resolution = if (resolutionSet) resolution else result.resolution
        result.type = if (typeSet) type else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Stream?) {
        // Reading always returns a Stream, but writing rejects a null value instead of emitting
        // JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("resolution")
        nullableStreamResolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("type")
        nullableVodStreamTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
