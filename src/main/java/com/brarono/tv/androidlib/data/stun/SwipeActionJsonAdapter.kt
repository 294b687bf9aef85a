/*
 * Reads and writes SwipeAction as a JSON object with "play" and "initiator" keys. The nested play
 * object goes to Moshi's SwipeActionPlay adapter, and the initiator goes to a nullable string
 * adapter. Presence is not tracked, so a missing key and an explicit null both give a null
 * constructor argument.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SwipeActionJsonAdapter(moshi: Moshi) : JsonAdapter<SwipeAction>() {

  /**
   * Index 0 is "play" and index 1 is "initiator", matching the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("play", "initiator")

  private val nullableSwipeActionPlayAdapter: JsonAdapter<SwipeActionPlay?> =
      moshi.adapter(SwipeActionPlay::class.java, emptySet(), "play")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "initiator")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SwipeAction").append(')') }

  override fun fromJson(reader: JsonReader): SwipeAction {
    reader.beginObject()
    var play: SwipeActionPlay? = null
    var initiator: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one.
        0 -> play = nullableSwipeActionPlayAdapter.fromJson(reader)
        1 -> initiator = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both constructor parameters are nullable, so an empty object {} yields SwipeAction(null,
    // null).
    return SwipeAction(play, initiator)
  }

  override fun toJson(writer: JsonWriter, value_: SwipeAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written in this order, null values included, subject to the writer's
    // serializeNulls setting.
    writer.name("play")
    nullableSwipeActionPlayAdapter.toJson(writer, value_.play)
    writer.name("initiator")
    nullableStringAdapter.toJson(writer, value_.initiator)
    writer.endObject()
  }
}
