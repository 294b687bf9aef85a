/*
 * Converts Stream2KeepAliveRequest to and from JSON with Moshi, resolving a string adapter for mid
 * and a StreamStatus adapter for status at construction. Reading walks the object's keys, keeps
 * each known value with a flag marking it seen and skips unknown keys. It then builds a new
 * request and assigns only the flagged fields. Writing hands both fields to their adapters in a
 * fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Stream2KeepAliveRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Stream2KeepAliveRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mid", "status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "mid")

  /**
   * How a StreamStatus maps to JSON depends on whatever adapter Moshi supplies for that type; this
   * adapter only delegates to it.
   */
  private val nullableStreamStatusAdapter: JsonAdapter<StreamStatus?> =
      moshi.adapter<StreamStatus?>(StreamStatus::class.java, emptySet(), "status")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Stream2KeepAliveRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): Stream2KeepAliveRequest {
    var mid: String? = null
    var status: StreamStatus? = null
    var midSet: Boolean = false
    var statusSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            mid = nullableStringAdapter.fromJson(reader)
            midSet = true
        }
        1 -> {
            status = nullableStreamStatusAdapter.fromJson(reader)
            statusSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = Stream2KeepAliveRequest()
    result.mid = if (midSet) mid else result.mid
    // With statusSet false the field keeps its constructor default, but {"status":null} makes it
    // null because the flag was set.
    result.status = if (statusSet) status else result.status
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Stream2KeepAliveRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mid")
    nullableStringAdapter.toJson(writer, value_.mid)
    writer.name("status")
    nullableStreamStatusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
