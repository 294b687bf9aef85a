/*
 * Converts CustomCmsBannerVideo to and from a JSON object with a single optional manifests array;
 * each element is parsed by the adapter Moshi resolves for CustomCmsBannerVideoManifest. A one-bit
 * mask records whether the key appeared. If it did not, the object is built through the cached
 * default-argument constructor so the class default applies.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomCmsBannerVideoJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCmsBannerVideo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("manifests")

  /**
   * Resolved once per adapter for List<CustomCmsBannerVideoManifest>; if any element's adapter
   * throws, the exception propagates and the whole read fails.
   */
  private val nullableListOfCustomCmsBannerVideoManifestAdapter:
      JsonAdapter<List<CustomCmsBannerVideoManifest>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CustomCmsBannerVideoManifest::class.java), emptySet(), "manifests")

  @Volatile
  private var constructorRef: Constructor<CustomCmsBannerVideo>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CustomCmsBannerVideo").append(')') }

  override fun fromJson(reader: JsonReader): CustomCmsBannerVideo {
    var manifests: List<CustomCmsBannerVideoManifest>? = null
    // Bit 1 is cleared when manifests is read, even when the value is JSON null; a repeated key
    // simply overwrites the earlier list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          manifests = nullableListOfCustomCmsBannerVideoManifestAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the value 1.inv() means the key was seen. For example, {} leaves mask0 at -1, which
    // takes the reflective branch with bit 1 still set and gives the declared default.
    return if (mask0 == 1.inv()) {
      CustomCmsBannerVideo(
          manifests = manifests
      )
    } else {
      val localConstructor: Constructor<CustomCmsBannerVideo> = this.constructorRef ?:
          CustomCmsBannerVideo::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          manifests,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CustomCmsBannerVideo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("manifests")
    nullableListOfCustomCmsBannerVideoManifestAdapter.toJson(writer, value_.manifests)
    writer.endObject()
  }
}
