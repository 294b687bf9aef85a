/*
 * Converts Series to and from JSON with Moshi, mapping only adult, id and title. fromJson matches
 * names by their position in options, skips unknown names and applies values to a new Series only
 * for keys that appeared, so absent keys keep the Series defaults. toJson writes the three
 * properties in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SeriesJsonAdapter(moshi: Moshi) : JsonAdapter<Series>() {
  /**
   * Positions 0, 1 and 2 here are the when branches in fromJson; any other name gives -1 and is
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adult", "id", "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "adult")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * 28 is the length of GeneratedJsonAdapter(Series): 21 + 6 + 1 characters.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Series").append(')') }

  override fun fromJson(reader: JsonReader): Series {
      reader.beginObject()
      var adult: Boolean? = null
      var id: String? = null
      var idSet = false
      var title: String? = null
      var titleSet = false
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              // A JSON null for adult throws rather than being stored, so adult stays null only
              // when the key is missing, and then Series keeps its default.
              0 -> adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult",
                  "adult", reader)
              1 -> {
                  id = nullableStringAdapter.fromJson(reader)
                  idSet = true
              }
              2 -> {
                  title = nullableStringAdapter.fromJson(reader)
                  titleSet = true
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return Series().apply {
          this.adult = adult ?: this.adult
          this.id = if (idSet) id else this.id
          this.title = if (titleSet) title else this.title
      }
  }

  override fun toJson(writer: JsonWriter, value_: Series?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("adult")
      booleanAdapter.toJson(writer, value_.adult)
      writer.name("id")
      nullableStringAdapter.toJson(writer, value_.id)
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.endObject()
  }
}
