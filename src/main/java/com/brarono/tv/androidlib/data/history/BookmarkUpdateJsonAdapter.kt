/*
 * Converts BookmarkUpdate to and from JSON objects keyed position, series and size. Unlike the
 * Bookmark adapter, position and size go through a boxed Long adapter, so a JSON null is accepted
 * and stored as null. fromJson records which keys appeared, and toJson writes all three names
 * every time.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BookmarkUpdateJsonAdapter(moshi: Moshi) : JsonAdapter<BookmarkUpdate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("position", "series", "size")

  /**
   * javaObjectType selects the boxed Long type, which lets this adapter hand back null for a JSON
   * null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "position")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "series")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BookmarkUpdate").append(')') }

  public override fun fromJson(reader: JsonReader): BookmarkUpdate {
    var position: Long? = null
    var series: String? = null
    var size: Long? = null
    var position_set: Boolean = false
    var series_set: Boolean = false
    var size_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Case numbers follow the order in options: 0 is position, 1 is series and 2 is size.
      when (reader.selectName(options)) {
        0 -> {
          position = nullableLongAdapter.fromJson(reader)
          position_set = true
        }
        1 -> {
          series = nullableStringAdapter.fromJson(reader)
          series_set = true
        }
        2 -> {
          size = nullableLongAdapter.fromJson(reader)
          size_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared stay null; e.g. {"size":50} gives position null, series null, size
    // 50.
    return BookmarkUpdate().apply {
      this.position = if (position_set) position else this.position
      this.series = if (series_set) series else this.series
      this.size = if (size_set) size else this.size
    }
  }

  public override fun toJson(writer: JsonWriter, value: BookmarkUpdate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position")
    nullableLongAdapter.toJson(writer, value.position)
    writer.name("series")
    nullableStringAdapter.toJson(writer, value.series)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value.size)
    writer.endObject()
  }
}
