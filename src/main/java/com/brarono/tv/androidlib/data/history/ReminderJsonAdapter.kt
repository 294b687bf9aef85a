/*
 * Converts a Reminder to and from a JSON object with content, id, minutes, time and type. id,
 * minutes and time are required non-null values whose explicit nulls throw, whereas content and
 * type accept null and track presence with flags. Reading builds on a default Reminder(), so a
 * missing key leaves that field at its constructor value, and writing emits all five keys in a
 * fixed order.
 */
package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ReminderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Reminder>() {
  /**
   * Indices 0 to 4 from selectName map, in this order, onto the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "id", "minutes",
      "time", "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "minutes")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "time")

  private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Reminder").append(')') }

  override fun fromJson(reader: JsonReader): Reminder {
    reader.beginObject()
    var contentSet = false
    var content: String? = null
    var id: String? = null
    var minutes: Int? = null
    var time: Long? = null
    var typeSet = false
    var type: AssetType? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = nullableStringAdapter.fromJson(reader)
            contentSet = true
        }
        1 -> {
            // A JSON null for id, minutes or time throws a JsonDataException naming the field
            // rather than falling back to a default.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        2 -> {
            minutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minutes",
                "minutes", reader)
        }
        3 -> {
            time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        }
        4 -> {
            type = nullableAssetTypeAdapter.fromJson(reader)
            typeSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Reminder().apply {
        // content and type use Set flags so an explicit null clears the field: {"type": null} sets
        // type to null, while an omitted type keeps the constructor default.
        this.content = if (contentSet) content else this.content
        // For the required fields a null local only means the key was absent, so the elvis keeps
        // the default.
        this.id = id ?: this.id
        this.minutes = minutes ?: this.minutes
        this.time = time ?: this.time
        this.type = if (typeSet) type else this.type
    }
  }

  override fun toJson(writer: JsonWriter, value_: Reminder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("minutes")
    intAdapter.toJson(writer, value_.minutes)
    writer.name("time")
    longAdapter.toJson(writer, value_.time)
    writer.name("type")
    nullableAssetTypeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
