/*
 * Maps a ChannelThumbnail to and from a JSON object with liveImage and liveRefresh. A string
 * adapter and a boxed-int adapter come from the supplied Moshi. Reading collects each known value
 * into a local, skips unknown names, and passes both locals to the data class constructor. A
 * missing key and an explicit null therefore both give null, unlike the rights adapters, which
 * keep defaults. Writing always emits both names.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelThumbnailJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelThumbnail>() {
    /**
     * The positions in this table are the indexes selectName reports: 0 is liveImage, 1 is
     * liveRefresh and -1 is anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("liveImage", "liveRefresh")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "liveImage")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can be read into the
     * nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "liveRefresh")

    override fun toString(): String = "GeneratedJsonAdapter(${"ChannelThumbnail"})"

    override fun fromJson(reader: JsonReader): ChannelThumbnail {
        // No set flags are kept because both constructor parameters are nullable. For
        // {"liveImage":"a"}, liveRefresh simply stays null.
        var result0: String? = null
        var result1: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    // 0: liveImage
                    0 -> {
                        result0 = nullableStringAdapter.fromJson(reader)
                    }
                    // 1: liveRefresh
                    1 -> {
                        result1 = nullableIntAdapter.fromJson(reader)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        // Skipping both the name and the value keeps the reader aligned on the
                        // next entry when the payload has extra keys.
                        reader.skipValue()
                    }
                }
        }
        reader.endObject()
        return ChannelThumbnail(
            liveImage = result0,
             	liveRefresh = result1,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelThumbnail?) {
        if (value_ == null) {
            // Null input throws instead of writing JSON null. Use nullSafe() where null must be
            // written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
            writer.name("liveImage")
            nullableStringAdapter.toJson(writer, value_.liveImage)
            writer.name("liveRefresh")
            nullableIntAdapter.toJson(writer, value_.liveRefresh)
        writer.endObject()
    }
}
