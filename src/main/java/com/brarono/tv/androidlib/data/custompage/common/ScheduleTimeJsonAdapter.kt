/*
 * Converts ScheduleTime to and from a JSON object with "start" and "end" keys, handing both Date
 * fields to one Date adapter taken from the Moshi instance. Reading gathers each key into a
 * nullable local and builds the object only after the whole JSON object is consumed, so key order
 * does not matter.
 */
package com.brarono.tv.androidlib.data.custompage.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.util.Date

// GENERATED CODE - DO NOT MODIFY BY HAND
@Suppress(
    "DEPRECATION",
    "DEPRECATION_ERROR",
    "unused",
    "KotlinRedundantDiagnosticSuppress"
)
class ScheduleTimeJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    private val dateAdapter: JsonAdapter<Date> =
            moshi.adapter(Date::class.java, emptySet(), "start")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ScheduleTime").append(')')
    }

    override fun fromJson(reader: JsonReader): ScheduleTime {
        var start: Date? = null
        var end: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "start", 1 for "end" and -1 for any other key, whose name and
            // value are skipped so unknown keys are tolerated.
            when (reader.selectName(this.options)) {
                // An explicit JSON null throws here, while an absent key is only caught by
                // missingProperty below.
                0 -> start = this.dateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("start", "start", reader)

                1 -> end = this.dateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("end", "end", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required: a JSON object with only "start" fails with a missing-property
        // error for "end".
        return ScheduleTime(
                start = start ?: throw Util.missingProperty("start", "start", reader),
                end = end ?: throw Util.missingProperty("end", "end", reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null, so callers needing nullable output must wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ScheduleTime?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        this.dateAdapter.toJson(writer, value_.start)
        writer.name("end")
        this.dateAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
