/*
 * Reads and writes Bookmark objects as JSON objects with the keys id, lastUpdate, position,
 * series, size and type, delegating each value to an adapter obtained from the given Moshi.
 * fromJson collects values and a set flag per field while walking the object. It then builds a
 * default Bookmark and overwrites only the fields whose keys appeared, so absent keys keep the
 * constructor defaults. toJson writes all six names in a fixed order.
 */
package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class BookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<Bookmark>() {
  /**
   * Each name's index here is the case number selectName returns in fromJson, so reordering these
   * names means reordering the branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "lastUpdate", "position", "series", "size", "type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "lastUpdate")

  /**
   * Shared by position and size, whose branches treat a null result as an error.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "position")

  private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> =
      moshi.adapter(AssetType::class.java, emptySet(), "type")

  public override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Bookmark").append(')') }

  public override fun fromJson(reader: JsonReader): Bookmark {
    var id: String? = null
    var lastUpdate: Date? = null
    var position: Long? = null
    var series: String? = null
    var size: Long? = null
    var type: AssetType? = null
    var id_set: Boolean = false
    var lastUpdate_set: Boolean = false
    var position_set: Boolean = false
    var series_set: Boolean = false
    var size_set: Boolean = false
    var type_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the name is not in options; both the name and its value are skipped so the loop
      // goes on to the next key.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          lastUpdate = nullableDateAdapter.fromJson(reader)
          lastUpdate_set = true
        }
        2 -> {
          // A null for position fails the whole parse through unexpectedNull instead of falling
          // back to the default of 1.
          position = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
              "position", reader)
          position_set = true
        }
        3 -> {
          series = nullableStringAdapter.fromJson(reader)
          series_set = true
        }
        4 -> {
          size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          size_set = true
        }
        5 -> {
          type = nullableAssetTypeAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields whose key never appeared keep the Bookmark defaults, position and size 1 and the rest
    // null; e.g. {"id":"a"} gives id a, position 1, size 1, type null.
    return Bookmark().apply {
      this.id = if (id_set) id else this.id
      this.lastUpdate = if (lastUpdate_set) lastUpdate else this.lastUpdate
      this.position = if (position_set) position ?: this.position else this.position
      this.series = if (series_set) series else this.series
      this.size = if (size_set) size ?: this.size else this.size
      this.type = if (type_set) type else this.type
    }
  }

  public override fun toJson(writer: JsonWriter, value: Bookmark?) {
    // The adapter never writes a null bookmark itself; callers that need one must wrap it with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("lastUpdate")
    nullableDateAdapter.toJson(writer, value.lastUpdate)
    writer.name("position")
    longAdapter.toJson(writer, value.position)
    writer.name("series")
    nullableStringAdapter.toJson(writer, value.series)
    writer.name("size")
    longAdapter.toJson(writer, value.size)
    writer.name("type")
    nullableAssetTypeAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
