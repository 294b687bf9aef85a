/*
 * Turns a HistorySchedule into a JSON object with end and start dates and back, using one Moshi
 * Date adapter for both keys. Unrecognised keys are skipped, and only keys that appear change the
 * new object's fields.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

internal class HistoryScheduleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HistorySchedule>() {
  /**
   * The when branches in fromJson rely on end being index 0 and start being index 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("end", "start")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "end")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HistorySchedule").append(')') }

  override fun fromJson(reader: JsonReader): HistorySchedule {
    reader.beginObject()
    var endSet = false
    var end: Date? = null
    var start: Date? = null
    var startSet = false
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
    // With no start key, start keeps the HistorySchedule() default; {"start": null} instead sets
    // it to null.
    return HistorySchedule().apply {
        this.end = if (endSet) end else this.end
        this.start = if (startSet) start else this.start
    }
  }

  override fun toJson(writer: JsonWriter, value_: HistorySchedule?) {
    // A null value is rejected with an exception; wrapping the adapter in nullSafe() writes JSON
    // null instead.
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
