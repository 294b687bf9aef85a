/*
 * Converts a PublishedTime between JSON and objects with Moshi. The reader matches the "end" and
 * "start" keys against a prebuilt options table, hands each value to a nullable Date adapter taken
 * from the Moshi instance, and skips any other key. A field is assigned only if its key appeared,
 * so an absent key keeps the value PublishedTime() starts with, while an explicit JSON null
 * overwrites it. Writing always emits both keys, null values included.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.epg.TVShowBroadcast.PublishedTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.util.Date

class TVShowBroadcast_PublishedTimeJsonAdapter(moshi: Moshi) : JsonAdapter<PublishedTime>() {
    /**
     * The order here fixes the indices that selectName returns below: 0 is "end" and 1 is "start".
     */
    private val options: JsonReader.Options  = JsonReader.Options.of("end", "start")
    private val nullableDateAdapter: JsonAdapter<Date?>  = moshi.adapter(Date::class.java, emptySet(),
            "end")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"TVShowBroadcast.PublishedTime"})"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PublishedTime {
        var endSet: Boolean = false
        var end: Date? = null
        var startSet: Boolean = false
        var start: Date? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    end = nullableDateAdapter.fromJson(reader)
                    endSet = true
                }
                1 -> {
                    start = nullableDateAdapter.fromJson(reader)
                    startSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = PublishedTime()
        // The set flag is what separates a missing key, which keeps the default, from a key whose
        // value is null.
        result.end = if (endSet) end else result.end
        result.start = if (startSet) start else result.start
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PublishedTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("end")
        nullableDateAdapter.toJson(writer, value_.end)
        writer.name("start")
        nullableDateAdapter.toJson(writer, value_.start)
        writer.endObject()
    }
}
