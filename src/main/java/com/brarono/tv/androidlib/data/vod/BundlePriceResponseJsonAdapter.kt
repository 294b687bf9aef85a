/*
 * Converts BundlePriceResponse to and from a JSON object whose only recognised key is resolutions.
 * Reading walks the object key by key and passes the array to a list adapter taken from Moshi,
 * then builds a new response. Writing emits that single key through the same list adapter.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BundlePriceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BundlePriceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resolutions")

  private val nullableListOfBundleResolutionAdapter:
      JsonAdapter<List<BundleResolution>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BundleResolution::class.java), emptySet(), "resolutions")

  /**
   * Capacity 41 is the exact length of the output: 21 characters of prefix, 19 of class name and
   * one closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BundlePriceResponse").append(')') }

  public override fun fromJson(reader: JsonReader): BundlePriceResponse {
    var resolutions: List<BundleResolution>? = null
    // Tracks whether the key appeared, so an absent key leaves the constructor default on the new
    // object while an explicit JSON null still overwrites it.
    var resolutions_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          resolutions = nullableListOfBundleResolutionAdapter.fromJson(reader)
          resolutions_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BundlePriceResponse().apply {
      this.resolutions = if (resolutions_set) resolutions else this.resolutions
    }
  }

  public override fun toJson(writer: JsonWriter, value_: BundlePriceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resolutions")
    nullableListOfBundleResolutionAdapter.toJson(writer, value_.resolutions)
    writer.endObject()
  }
}
