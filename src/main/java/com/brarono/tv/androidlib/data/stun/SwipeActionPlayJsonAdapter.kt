/*
 * Maps SwipeActionPlay to and from a flat JSON object with five keys. Four string fields share one
 * nullable string adapter, and the bookmark uses a nullable Long adapter. Reading fills local
 * variables in any key order and passes them to the constructor. Missing keys and explicit nulls
 * both become null, and unknown keys are skipped.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SwipeActionPlayJsonAdapter(moshi: Moshi) : JsonAdapter<SwipeActionPlay>() {

  /**
   * Indexes 0 to 4 follow this order, so adding or reordering names means updating the when
   * branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "type", "bookmark", "catalogId", "profileId")

  /**
   * This single adapter is reused for id, type, catalogId and profileId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * javaObjectType requests the boxed Long, so a JSON null can be read and written; the primitive
   * long cannot hold null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "bookmark")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SwipeActionPlay").append(')') }

  override fun fromJson(reader: JsonReader): SwipeActionPlay {
    reader.beginObject()
    var id: String? = null
    var type: String? = null
    var bookmark: Long? = null
    var catalogId: String? = null
    var profileId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        // The bookmark value must be a JSON number or null that the Long adapter accepts.
        2 -> bookmark = nullableLongAdapter.fromJson(reader)
        3 -> catalogId = nullableStringAdapter.fromJson(reader)
        4 -> profileId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Constructor arguments follow the declaration order of SwipeActionPlay, not the order of keys
    // in the JSON.
    return SwipeActionPlay(id, type, bookmark, catalogId, profileId)
  }

  override fun toJson(writer: JsonWriter, value_: SwipeActionPlay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written in a fixed order regardless of which values are null.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("bookmark")
    nullableLongAdapter.toJson(writer, value_.bookmark)
    writer.name("catalogId")
    nullableStringAdapter.toJson(writer, value_.catalogId)
    writer.name("profileId")
    nullableStringAdapter.toJson(writer, value_.profileId)
    writer.endObject()
  }
}
