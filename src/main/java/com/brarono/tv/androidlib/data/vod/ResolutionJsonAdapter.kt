/*
 * Converts Resolution to and from a JSON object holding id and resolution, both nullable and each
 * handled by its own Moshi adapter. fromJson starts from a default Resolution and copies a field
 * only when its key was present, so explicit nulls overwrite and missing keys leave defaults.
 * toJson writes both names in a fixed order.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResolutionJsonAdapter(moshi: Moshi) : JsonAdapter<Resolution>() {

    /**
     * Index 0 is id and 1 is resolution in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "resolution")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStreamResolutionTypeAdapter: JsonAdapter<StreamResolutionType> = moshi.adapter(StreamResolutionType::class.java, emptySet(), "resolution")

    override fun toString(): String = "GeneratedJsonAdapter(${"Resolution"})"

    override fun fromJson(reader: JsonReader): Resolution {
        reader.beginObject()
        var id: String? = null
        var idSet = false
        var resolution: StreamResolutionType? = null
        // The Set flags distinguish {"id": null}, which stores null, from {}, which keeps the id
        // of the new Resolution.
        var resolutionSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    resolution = nullableStreamResolutionTypeAdapter.fromJson(reader)
                    resolutionSet = true
                }
                -1 -> {
                    // Unrecognized keys and their values are skipped entirely.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Resolution()
        return result.apply {
            this.id = if (idSet) id else result.id
            this.resolution = if (resolutionSet) resolution else result.resolution
        }
    }

    override fun toJson(writer: JsonWriter, value_: Resolution?) {
        // Null input is refused; callers needing nullable output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("resolution")
        nullableStreamResolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.endObject()
    }
}
