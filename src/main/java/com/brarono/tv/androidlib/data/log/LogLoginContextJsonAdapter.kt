/*
 * Converts a LogLoginContext to and from a JSON object with seven string fields. fromJson reads
 * the names in any order, skips unknown names and keeps what it finds in locals. It then builds a
 * default instance and overwrites only the fields that were present. As a result, absent fields
 * keep the values the class initializers took from current preferences and profile state.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogLoginContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LogLoginContext>() {
  /**
   * These names are sorted alphabetically, and each one's index matches its when branch in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("catalogId",
      "countryCode",
      "customerId",
      "deviceId",
      "entitlementId",
      "profileId",
      "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "catalogId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "countryCode")

  override fun toString(): String = "GeneratedJsonAdapter(LogLoginContext)"

  /**
   * The non-null fields use their null local as the "absent" signal, because a JSON null for them
   * throws. The nullable fields need a separate flag instead.
   */
  override fun fromJson(reader: JsonReader): LogLoginContext {
    var catalogId: String? = null
    // The flag lets an explicit JSON null overwrite the default, while an absent name keeps the
    // default.
    var catalogId_isSet = false
    var countryCode: String? = null
    var customerId: String? = null
    var deviceId: String? = null
    var entitlementId: String? = null
    var entitlementId_isSet = false
    var profileId: String? = null
    var profileId_isSet = false
    var userId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          catalogId = nullableStringAdapter.fromJson(reader)
          catalogId_isSet = true
        }
        1 -> countryCode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("countryCode", "countryCode", reader)
        2 -> customerId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("customerId", "customerId", reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceId", "deviceId", reader)
        4 -> {
          entitlementId = nullableStringAdapter.fromJson(reader)
          entitlementId_isSet = true
        }
        5 -> {
          profileId = nullableStringAdapter.fromJson(reader)
          profileId_isSet = true
        }
        6 -> userId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userId", "userId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Creating the instance runs every initializer, so this decoding reads current preferences and
    // profile state. For example, JSON holding only userId yields the device's current customerId
    // and deviceId.
    return LogLoginContext().apply {
      // When catalogId_isSet is true, even a null read from JSON replaces the default.
      this.catalogId = if (catalogId_isSet) catalogId else this.catalogId
      this.countryCode = countryCode ?: this.countryCode
      this.customerId = customerId ?: this.customerId
      this.deviceId = deviceId ?: this.deviceId
      this.entitlementId = if (entitlementId_isSet) entitlementId else this.entitlementId
      this.profileId = if (profileId_isSet) profileId else this.profileId
      this.userId = userId ?: this.userId
    }
  }

  override fun toJson(writer: JsonWriter, value_: LogLoginContext?) {
    // Like the other adapter, this rejects a null value unless it is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all seven names in the same alphabetical order as the options list.
    writer.beginObject()
    writer.name("catalogId")
    nullableStringAdapter.toJson(writer, value_.catalogId)
    writer.name("countryCode")
    stringAdapter.toJson(writer, value_.countryCode)
    writer.name("customerId")
    stringAdapter.toJson(writer, value_.customerId)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("entitlementId")
    nullableStringAdapter.toJson(writer, value_.entitlementId)
    writer.name("profileId")
    nullableStringAdapter.toJson(writer, value_.profileId)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
