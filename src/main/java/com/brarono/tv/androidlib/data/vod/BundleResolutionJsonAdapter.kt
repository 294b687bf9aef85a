/*
 * Reads and writes BundleResolution as a JSON object with the keys price, resolution,
 * resolutionId, type and validity, each handled by a nullable adapter fetched from Moshi once at
 * construction. fromJson matches each key against the options table and records the value together
 * with a flag saying the key was seen. It then copies only the seen values onto a new
 * BundleResolution. toJson writes all five keys in the same fixed order.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.player.StreamType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BundleResolutionJsonAdapter(moshi: Moshi) : JsonAdapter<BundleResolution>() {
  /**
   * selectName returns the position in this list, so the order here must match the numbered
   * branches in fromJson: price is 0 and validity is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "resolution",
      "resolutionId", "type", "validity")

  private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(Price::class.java, emptySet(),
      "price")

  private val nullableStreamResolutionTypeAdapter:
      JsonAdapter<StreamResolutionType?> = moshi.adapter(StreamResolutionType::class.java, emptySet(),
      "resolution")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "resolutionId")

  private val nullableStreamTypeAdapter: JsonAdapter<StreamType?> = moshi.adapter(StreamType::class.java,
      emptySet(), "type")

  /**
   * The boxed Integer class is requested so that a JSON null yields a Kotlin null instead of
   * failing as the primitive int adapter would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "validity")

  /**
   * Capacity 38 equals the output length: 21 prefix characters, 16 for the class name and one
   * parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BundleResolution").append(')') }

  public override fun fromJson(reader: JsonReader): BundleResolution {
    var price: Price? = null
    var price_set = false
    var resolution: StreamResolutionType? = null
    var resolution_set = false
    var resolutionId: String? = null
    var resolutionId_set = false
    var type: StreamType? = null
    var type_set = false
    var validity: Int? = null
    var validity_set = false
    reader.beginObject()
    // Each key is handled as it is met; if a key repeats, the later value replaces the earlier
    // one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          price = nullablePriceAdapter.fromJson(reader)
          price_set = true
        }
        1 -> {
          resolution = nullableStreamResolutionTypeAdapter.fromJson(reader)
          resolution_set = true
        }
        2 -> {
          resolutionId = nullableStringAdapter.fromJson(reader)
          resolutionId_set = true
        }
        3 -> {
          type = nullableStreamTypeAdapter.fromJson(reader)
          type_set = true
        }
        4 -> {
          validity = nullableIntAdapter.fromJson(reader)
          validity_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields whose keys were absent keep the values the no-argument constructor gave them, which
    // are null for all five.
    return BundleResolution().apply {
      this.price = if (price_set) price else this.price
      this.resolution = if (resolution_set) resolution else this.resolution
      this.resolutionId = if (resolutionId_set) resolutionId else this.resolutionId
      this.type = if (type_set) type else this.type
      this.validity = if (validity_set) validity else this.validity
    }
  }

  public override fun toJson(writer: JsonWriter, value_: BundleResolution?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    nullablePriceAdapter.toJson(writer, value_.price)
    writer.name("resolution")
    nullableStreamResolutionTypeAdapter.toJson(writer, value_.resolution)
    writer.name("resolutionId")
    nullableStringAdapter.toJson(writer, value_.resolutionId)
    writer.name("type")
    nullableStreamTypeAdapter.toJson(writer, value_.type)
    writer.name("validity")
    nullableIntAdapter.toJson(writer, value_.validity)
    writer.endObject()
  }
}
