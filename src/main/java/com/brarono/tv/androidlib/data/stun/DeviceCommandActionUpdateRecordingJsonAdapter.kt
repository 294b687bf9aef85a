/*
 * Converts DeviceCommandActionUpdateRecording objects to and from JSON objects with three nullable
 * string-list fields, using Moshi. Reading matches each key against a fixed option table and
 * records whether that key appeared. It then builds a default instance and overwrites only the
 * fields that were present, so absent keys keep the constructor's defaults while an explicit JSON
 * null sets null. Writing emits all three keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DeviceCommandActionUpdateRecordingJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceCommandActionUpdateRecording>() {

  /**
   * The option order sets the indexes selectName returns, which must match the when branches: 0 is
   * program, 1 is season, 2 is series.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("programSubscriptions", "seasonSubscriptions",
      "seriesSubscriptions")

  /**
   * One adapter serves all three fields because they share the List<String>? type.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "programSubscriptions")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("DeviceCommandActionUpdateRecording").append(')') }

  override fun fromJson(reader: JsonReader): DeviceCommandActionUpdateRecording {
    reader.beginObject()
    var programSubscriptions: List<String>? = null
    var seasonSubscriptions: List<String>? = null
    var seriesSubscriptions: List<String>? = null
    // These flags separate a missing key from an explicit null. For {"seasonSubscriptions":null},
    // seasonSubscriptionsSet becomes true and the field is set to null, while the other two keep
    // their defaults.
    var programSubscriptionsSet = false
    var seasonSubscriptionsSet = false
    var seriesSubscriptionsSet = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            programSubscriptions = nullableListOfStringAdapter.fromJson(reader)
            programSubscriptionsSet = true
        }
        1 -> {
            seasonSubscriptions = nullableListOfStringAdapter.fromJson(reader)
            seasonSubscriptionsSet = true
        }
        2 -> {
            seriesSubscriptions = nullableListOfStringAdapter.fromJson(reader)
            seriesSubscriptionsSet = true
        }
        -1 -> {
          // selectName returns -1 for any unlisted key, and both the name and its value are
          // skipped so extra keys do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The defaults come from the no-argument constructor, and only flagged fields replace them.
    val result = DeviceCommandActionUpdateRecording()
    result.programSubscriptions = if (programSubscriptionsSet) programSubscriptions else result.programSubscriptions
    result.seasonSubscriptions = if (seasonSubscriptionsSet) seasonSubscriptions else result.seasonSubscriptions
    result.seriesSubscriptions = if (seriesSubscriptionsSet) seriesSubscriptions else result.seriesSubscriptions
    return result
  }

  override fun toJson(writer: JsonWriter, value_: DeviceCommandActionUpdateRecording?) {
    // Null objects are rejected here, so callers that need null support must use the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("programSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.programSubscriptions)
    writer.name("seasonSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.seasonSubscriptions)
    writer.name("seriesSubscriptions")
    nullableListOfStringAdapter.toJson(writer, value_.seriesSubscriptions)
    writer.endObject()
  }
}
