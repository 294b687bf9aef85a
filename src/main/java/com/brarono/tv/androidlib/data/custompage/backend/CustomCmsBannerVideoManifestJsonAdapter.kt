/*
 * Converts CustomCmsBannerVideoManifest to and from a JSON object with the keys type and manifest,
 * both mandatory and non-null. Since neither property has a default, no mask or reflection is
 * needed. fromJson collects both values and calls the constructor directly, and it throws when
 * either value is absent or null.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomCmsBannerVideoManifestJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCmsBannerVideoManifest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "manifest")

  private val customCmsBannerVideoManifestTypeAdapter: JsonAdapter<CustomCmsBannerVideoManifestType>
      = moshi.adapter<CustomCmsBannerVideoManifestType>(CustomCmsBannerVideoManifestType::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "manifest")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CustomCmsBannerVideoManifest").append(')') }

  override fun fromJson(reader: JsonReader): CustomCmsBannerVideoManifest {
    var type: CustomCmsBannerVideoManifestType? = null
    var manifest: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once with unexpectedNull, which names the
          // property and the reader's path.
          type = customCmsBannerVideoManifestTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
          manifest = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manifest",
              "manifest", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null here and fails with missingProperty; for example, an
    // object carrying only type throws for manifest.
    return CustomCmsBannerVideoManifest(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        manifest = manifest ?: throw Util.missingProperty("manifest", "manifest", reader)
    )
  }

  /**
   * The non-null properties are written through non-nullable adapters. A null value_ itself
   * throws, so callers that may hold null must wrap this adapter in nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CustomCmsBannerVideoManifest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    customCmsBannerVideoManifestTypeAdapter.toJson(writer, value_.type)
    writer.name("manifest")
    stringAdapter.toJson(writer, value_.manifest)
    writer.endObject()
  }
}
