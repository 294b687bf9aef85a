/*
 * Converts a Stream2StartAsset to and from a JSON object with six keys, using delegate adapters
 * that are fetched once from the Moshi instance in the constructor. Reading records which keys
 * appeared. A key sent as null overwrites the property, while an absent key keeps the value the
 * no-argument constructor assigned. Writing always emits all six names in a fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ```
 * JsonAdapter for [Stream2StartAsset]
 * ```
 */
class Stream2StartAssetJsonAdapter(moshi: Moshi) : JsonAdapter<Stream2StartAsset>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson match
   * on that position, so the names must stay in the same order as the branches.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("maxResolution", "options", "quoteId", "reserve", "resource", "type")
  /**
   * One String adapter serves maxResolution, quoteId, resource and type; the name argument only
   * labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "maxResolution")
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
    moshi.adapter(
      Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(),
      "options"
    )
  /**
   * The boxed Boolean type lets a JSON null come through as null instead of failing as a
   * primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "reserve")

  override fun fromJson(reader: JsonReader): Stream2StartAsset {
    reader.beginObject()
    var theMaxResolution: String? = null
    var theOptions: List<String>? = null
    var theQuoteId: String? = null
    var theReserve: Boolean? = null
    var theResource: String? = null
    var theType: String? = null
    var maxResolutionSet = false
    var optionsSet = false
    var quoteIdSet = false
    var reserveSet = false
    var resourceSet = false
    var typeSet = false

    // A repeated key is read again and the last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          theMaxResolution = nullableStringAdapter.fromJson(reader)
          maxResolutionSet = true
        }
        1 -> {
          theOptions = nullableListOfStringAdapter.fromJson(reader)
          optionsSet = true
        }
        2 -> {
          theQuoteId = nullableStringAdapter.fromJson(reader)
          quoteIdSet = true
        }
        3 -> {
          theReserve = nullableBooleanAdapter.fromJson(reader)
          reserveSet = true
        }
        4 -> {
          theResource = nullableStringAdapter.fromJson(reader)
          resourceSet = true
        }
        5 -> {
          theType = nullableStringAdapter.fromJson(reader)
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
    val result = Stream2StartAsset()
    result.apply {
      // Example: {"quoteId": null} sets quoteId to null, while {} leaves quoteId at whatever
      // Stream2StartAsset() assigned.
      maxResolution = if (maxResolutionSet) theMaxResolution else maxResolution
      options = if (optionsSet) theOptions else options
      quoteId = if (quoteIdSet) theQuoteId else quoteId
      reserve = if (reserveSet) theReserve else reserve
      resource = if (resourceSet) theResource else resource
      type = if (typeSet) theType else type
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Stream2StartAsset?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its value is null; whether that null appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("maxResolution")
    nullableStringAdapter.toJson(writer, value_.maxResolution)
    writer.name("options")
    nullableListOfStringAdapter.toJson(writer, value_.options)
    writer.name("quoteId")
    nullableStringAdapter.toJson(writer, value_.quoteId)
    writer.name("reserve")
    nullableBooleanAdapter.toJson(writer, value_.reserve)
    writer.name("resource")
    nullableStringAdapter.toJson(writer, value_.resource)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String {
    return ("GeneratedJsonAdapter(" + "Stream2StartAsset" + ")")
  }
}
