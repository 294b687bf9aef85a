/*
 * Converts a ReminderUpdate to and from a JSON object whose only known key is "minutes", using
 * Moshi's streaming reader and writer. Reading matches each key against a prebuilt options table,
 * hands the number to a nullable Int adapter taken from the supplied Moshi, and skips any other
 * key with its value. The result is a new ReminderUpdate, changed only for keys that were present.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReminderUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReminderUpdate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("minutes")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
        "minutes"
    )

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ReminderUpdate").append(')')
    }

    override fun fromJson(reader: JsonReader): ReminderUpdate {
        var minutes: Int? = null
        var minutesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    minutes = nullableIntAdapter.fromJson(reader)
                    minutesSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReminderUpdate().apply {
            // If "minutes" never appeared, ReminderUpdate's own initial value is kept, while an
            // explicit JSON null still overwrites it.
            this.minutes = if (minutesSet) minutes else this.minutes
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReminderUpdate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("minutes")
        nullableIntAdapter.toJson(writer, value_.minutes)
        writer.endObject()
    }
}
