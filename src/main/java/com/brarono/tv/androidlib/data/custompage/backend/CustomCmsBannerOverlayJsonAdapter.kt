/*
 * Converts CustomCmsBannerOverlay to and from a JSON object with the optional string keys line1,
 * line2 and line3. fromJson records in a bit mask which keys appeared, then picks either the plain
 * constructor or Kotlin's default-argument constructor, whose reflective lookup is cached in
 * constructorRef. toJson writes the three keys back in a fixed order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomCmsBannerOverlayJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCmsBannerOverlay>() {
  /**
   * selectName returns the index of a matching name in this list, or -1 for an unknown one, so the
   * when branches 0, 1 and 2 must stay in this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("line1", "line2", "line3")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "line1")

  /**
   * Caches the reflective constructor lookup; it is volatile so other threads see it once it is
   * set, and a race between threads at most repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CustomCmsBannerOverlay>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CustomCmsBannerOverlay").append(')') }

  override fun fromJson(reader: JsonReader): CustomCmsBannerOverlay {
    var line1: String? = null
    var line2: String? = null
    var line3: String? = null
    // All bits start set, and each key read clears its own bit (line1 1, line2 2, line3 4). A key
    // sent as explicit null still counts as present, so the null overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          line1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          line2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          line3 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == (1 or 2 or 4).inv()) {
      CustomCmsBannerOverlay(
          line1 = line1,
          line2 = line2,
          line3 = line3
      )
    } else {
      // Reached when a key is missing. For example, if only line1 is read, mask0 is ~1 with bits 2
      // and 4 still set, so the constructor uses the defaults for line2 and line3. The trailing
      // null fills the marker parameter.
      val localConstructor: Constructor<CustomCmsBannerOverlay> = this.constructorRef ?:
          CustomCmsBannerOverlay::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          line1,
          line2,
          line3,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CustomCmsBannerOverlay?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("line1")
    nullableStringAdapter.toJson(writer, value_.line1)
    writer.name("line2")
    nullableStringAdapter.toJson(writer, value_.line2)
    writer.name("line3")
    nullableStringAdapter.toJson(writer, value_.line3)
    writer.endObject()
  }
}
