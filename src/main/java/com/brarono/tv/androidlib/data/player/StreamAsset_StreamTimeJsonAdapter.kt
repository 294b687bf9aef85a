/*
 * Converts a StreamAsset.StreamTime to and from a JSON object with the optional dates "end" and
 * "start". Reading matches each key by its position in the options table, decodes it through one
 * shared Date adapter, and records a flag. Only flagged fields are then copied onto a new
 * instance. Writing emits both keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class StreamAsset_StreamTimeJsonAdapter(moshi: Moshi) :
    JsonAdapter<StreamAsset.StreamTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of("end", "start")
    /**
     * The adapter is looked up once at construction, so the Moshi passed in must already handle
     * Date. The name only labels error messages, and the same adapter also serves "start".
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "end")
    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("StreamAsset.StreamTime").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StreamAsset.StreamTime? {
        var end: Date? = null
        var start: Date? = null
        var `end$set` = false
        var `start$set` = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    end = nullableDateAdapter.fromJson(reader)
                    `end$set` = true
                }
                1 -> {
                    start = nullableDateAdapter.fromJson(reader)
                    `start$set` = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key keeps whatever the new instance starts with, while an explicit JSON null
        // still overwrites the field with null.
        return StreamAsset.StreamTime().apply {
            this.end = if (`end$set`) end else this.end
            this.start = if (`start$set`) start else this.start
        }
    }

    override fun toJson(writer: JsonWriter, value_: StreamAsset.StreamTime?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written. Whether a null date actually appears in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("end")
        nullableDateAdapter.toJson(writer, value_.end)
        writer.name("start")
        nullableDateAdapter.toJson(writer, value_.start)
        writer.endObject()
    }
}
