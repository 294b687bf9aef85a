/*
 * Reads and writes ProfileInformation as a JSON object with keys name, avatar and catalog, using
 * one nullable string adapter for all three. fromJson records in a bitmask which keys appeared. It
 * then uses the primary constructor when all three were seen. Otherwise it uses a reflectively
 * looked-up defaults constructor, cached in constructorRef.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class ProfileInformationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileInformation>() {
  /**
   * Key order fixes the indices that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar", "catalog")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(),
      "name")

  @Volatile
  private var constructorRef: Constructor<ProfileInformation>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProfileInformation").append(')')
    }

  public override fun fromJson(reader: JsonReader): ProfileInformation {
    var name: String? = null
    var avatar: String? = null
    var catalog: String? = null
    // Starts with every bit set, and each key found clears its bit (name 1, avatar 2, catalog 4),
    // so bits still set mark absent fields.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          catalog = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown keys are dropped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all three keys clears only the low three bits, giving 0xfffffff8; JSON with only name
    // gives 0xfffffffe and takes the other branch.
    return if (mask == 0xfffffff8.toInt()) {
      ProfileInformation(name, avatar, catalog)
    } else {
      // Absent fields take their defaults through the synthetic constructor
      val constructorRef = this.constructorRef
          ?: ProfileInformation::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      constructorRef.newInstance(name, avatar, catalog, mask, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProfileInformation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("catalog")
    nullableStringAdapter.toJson(writer, value_.catalog)
    writer.endObject()
  }
}
