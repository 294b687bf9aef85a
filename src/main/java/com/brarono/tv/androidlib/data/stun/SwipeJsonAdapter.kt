/*
 * Converts Swipe objects to and from a JSON object with a single nullable "id" key. Reading builds
 * a default Swipe and sets id only when the key was present. A missing key keeps the constructor's
 * default, while an explicit null clears it.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SwipeJsonAdapter(moshi: Moshi) : JsonAdapter<Swipe>() {

  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  override fun toString(): String = buildString(27) { append("GeneratedJsonAdapter(").append("Swipe").append(')') }

  override fun fromJson(reader: JsonReader): Swipe {
    reader.beginObject()
    var id: String? = null
    // For {} this flag stays false and the default id survives; for {"id":null} it becomes true
    // and id is set to null.
    var idSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Swipe needs a no-argument constructor and a mutable id property for this assignment to work.
    val result = Swipe()
    result.id = if (idSet) id else result.id
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Swipe?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
