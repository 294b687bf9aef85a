/*
 * Reads and writes CreateVodQuote3 as a JSON object with a single deviceId field, using a string
 * adapter taken from Moshi at construction. Parsing skips every other key along with its value. It
 * assigns deviceId only if that key was seen, so a missing key keeps the default while an explicit
 * null stores null.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateVodQuote3JsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateVodQuote3>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "deviceId")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CreateVodQuote3").append(')')
  }

  override fun fromJson(reader: JsonReader): CreateVodQuote3 {
    var deviceId: String? = null
    var deviceIdSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is deviceId. -1 means a name not in options, which is skipped together with its
      // whole value, nested objects included.
      when (reader.selectName(options)) {
        0 -> {
            deviceId = nullableStringAdapter.fromJson(reader)
            deviceIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = CreateVodQuote3()
    result.deviceId = if (deviceIdSet) deviceId else result.deviceId
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CreateVodQuote3?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceId")
    nullableStringAdapter.toJson(writer, value_.deviceId)
    writer.endObject()
  }
}
