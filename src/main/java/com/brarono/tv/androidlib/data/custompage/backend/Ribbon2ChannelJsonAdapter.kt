/*
 * Converts Ribbon2Channel to and from JSON objects with the keys id and schedules, both nullable.
 * fromJson scans keys in any order, skips unknown ones and tracks which known keys appeared, then
 * creates a Ribbon2Channel with its no-argument constructor and assigns only those fields. toJson
 * writes id, then schedules.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Ribbon2ChannelJsonAdapter(moshi: Moshi) : JsonAdapter<Ribbon2Channel>() {
    /**
     * id maps to index 0 and schedules to 1 in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "schedules")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableListOfRibbon2ScheduleAdapter: JsonAdapter<List<Ribbon2Schedule>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Ribbon2Schedule::class.java), emptySet(), "schedules")

    /**
     * Capacity 36 is the exact length of the result: 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("Ribbon2Channel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Ribbon2Channel {
        reader.beginObject()
        var id: String? = null
        var schedules: List<Ribbon2Schedule>? = null
        var idSet = false
        var schedulesSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched key and skipValue its
                    // whole value, nested objects included.
                    reader.skipName(); reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }

                1 -> {
                    schedules = nullableListOfRibbon2ScheduleAdapter.fromJson(reader)
                    schedulesSet = true
                }
            }
        }
        reader.endObject()
        val result = Ribbon2Channel()
        // Without the flags, a missing id and an explicit null would look alike; here only a seen
        // key replaces the default.
        result.id = if (idSet) id else result.id
        result.schedules = if (schedulesSet) schedules else result.schedules
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Ribbon2Channel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("schedules")
        nullableListOfRibbon2ScheduleAdapter.toJson(writer, value_.schedules)

        writer.endObject()
    }
}
