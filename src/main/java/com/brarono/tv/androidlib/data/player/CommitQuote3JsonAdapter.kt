/*
 * Converts CommitQuote3 to and from a JSON object with Moshi, passing each field's value to a
 * nested adapter that is resolved once from the Moshi instance at construction. Reading collects
 * values into locals, with flags recording which names appeared, then builds a fresh object and
 * copies in only those fields. Writing always passes both fields, null or not, to their adapters
 * in a fixed order.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.pincode.PincodeResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommitQuote3JsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommitQuote3>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assetId", "pinRequest")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "assetId")

  private val nullablePincodeResponseAdapter: JsonAdapter<PincodeResponse?> =
      moshi.adapter<PincodeResponse?>(PincodeResponse::class.java, emptySet(), "pinRequest")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CommitQuote3").append(')')
  }

  /**
   * A name absent from the JSON leaves its field at the default, while an explicit JSON null
   * counts as set and is stored as null.
   */
  override fun fromJson(reader: JsonReader): CommitQuote3 {
    var assetId: String? = null
    var pinRequest: PincodeResponse? = null
    var assetIdSet: Boolean = false
    var pinRequestSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for assetId, 1 for pinRequest) or -1 for
      // any other name.
      when (reader.selectName(options)) {
        0 -> {
            assetId = nullableStringAdapter.fromJson(reader)
            assetIdSet = true
        }
        1 -> {
            pinRequest = nullablePincodeResponseAdapter.fromJson(reader)
            pinRequestSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = CommitQuote3()
    result.assetId = if (assetIdSet) assetId else result.assetId
    result.pinRequest = if (pinRequestSet) pinRequest else result.pinRequest
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CommitQuote3?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assetId")
    nullableStringAdapter.toJson(writer, value_.assetId)
    writer.name("pinRequest")
    nullablePincodeResponseAdapter.toJson(writer, value_.pinRequest)
    writer.endObject()
  }
}
