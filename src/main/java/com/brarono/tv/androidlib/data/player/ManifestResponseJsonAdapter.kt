/*
 * Converts ManifestResponse to and from a JSON object with five keys using Moshi. The four
 * nullable strings share one string adapter, and drm uses a boolean adapter. Reading gathers
 * values into locals, then builds a default ManifestResponse and overwrites only the fields the
 * JSON supplied. Writing sends every field, in options order, to its adapter.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ManifestResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ManifestResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assetId", "drm", "drmAuthToken",
      "drmSessionId", "url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "assetId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "drm")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ManifestResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): ManifestResponse {
    var assetId: String? = null
    // drm needs no separate set flag because it can only become non-null by being read, and an
    // explicit JSON null throws below.
    var drm: Boolean? = null
    var drmAuthToken: String? = null
    var drmSessionId: String? = null
    var url: String? = null
    var assetIdSet: Boolean = false
    var drmAuthTokenSet: Boolean = false
    var drmSessionIdSet: Boolean = false
    var urlSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow options order: 0 assetId, 1 drm, 2 drmAuthToken, 3 drmSessionId, 4 url, and
      // -1 for an unknown name.
      when (reader.selectName(options)) {
        0 -> {
            assetId = nullableStringAdapter.fromJson(reader)
            assetIdSet = true
        }
        1 -> {
            // A JSON null for drm is rejected with a JsonDataException naming the key and the
            // reader path, but a missing drm key is allowed.
            drm = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("drm", "drm",
                reader)
        }
        2 -> {
            drmAuthToken = nullableStringAdapter.fromJson(reader)
            drmAuthTokenSet = true
        }
        3 -> {
            drmSessionId = nullableStringAdapter.fromJson(reader)
            drmSessionIdSet = true
        }
        4 -> {
            url = nullableStringAdapter.fromJson(reader)
            urlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ManifestResponse()
    result.assetId = if (assetIdSet) assetId else result.assetId
    // If drm never appeared, the local stays null and the elvis operator keeps the value set by
    // the no-arg constructor. For example, {"drm":true} sets true, while {} leaves the default.
    result.drm = drm ?: result.drm
    result.drmAuthToken = if (drmAuthTokenSet) drmAuthToken else result.drmAuthToken
    result.drmSessionId = if (drmSessionIdSet) drmSessionId else result.drmSessionId
    result.url = if (urlSet) url else result.url
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ManifestResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assetId")
    nullableStringAdapter.toJson(writer, value_.assetId)
    writer.name("drm")
    booleanAdapter.toJson(writer, value_.drm)
    writer.name("drmAuthToken")
    nullableStringAdapter.toJson(writer, value_.drmAuthToken)
    writer.name("drmSessionId")
    nullableStringAdapter.toJson(writer, value_.drmSessionId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
