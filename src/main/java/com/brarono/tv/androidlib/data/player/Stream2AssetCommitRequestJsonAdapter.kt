/*
 * Reads and writes Stream2AssetCommitRequest as a JSON object holding quoteId, with the string
 * adapter fetched from Moshi once at construction. fromJson skips unrecognised keys and their
 * values. It copies quoteId into a new instance only when the key appeared, so absence keeps the
 * default and an explicit null stores null.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Stream2AssetCommitRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Stream2AssetCommitRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("quoteId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "quoteId")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Stream2AssetCommitRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): Stream2AssetCommitRequest {
    var quoteId: String? = null
    var quoteIdSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            quoteId = nullableStringAdapter.fromJson(reader)
            quoteIdSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so an enclosing reader continues after this object.
    reader.endObject()
    val result = Stream2AssetCommitRequest()
    result.quoteId = if (quoteIdSet) quoteId else result.quoteId
    return result
  }

  /**
   * Throws on a null request instead of writing JSON null; the string adapter decides how a null
   * quoteId is written.
   */
  override fun toJson(writer: JsonWriter, value_: Stream2AssetCommitRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quoteId")
    nullableStringAdapter.toJson(writer, value_.quoteId)
    writer.endObject()
  }
}
