/*
 * Converts Profile to and from a JSON object with keys id, profile, image and master, and hands
 * the nested profile to whatever adapter moshi supplies for ProfileInformation. fromJson tracks
 * the keys it finds in a bitmask. It picks the primary constructor when all four appear, otherwise
 * a cached reflective constructor that fills defaults for the absent ones. toJson writes all four
 * keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class ProfileJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Profile>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "profile", "image", "master")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "id")

  private val nullableProfileInformationAdapter: JsonAdapter<ProfileInformation?> =
      moshi.adapter(ProfileInformation::class.java, setOf(), "profile")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      setOf(), "master")

  @Volatile
  private var constructorRef: Constructor<Profile>? = null

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Profile").append(')')
    }

  public override fun fromJson(reader: JsonReader): Profile {
    // Placeholder for master; when the key is absent its bit stays set and the constructor uses
    // the declared default instead.
    var master: Boolean = false
    reader.beginObject()
    var id: String? = null
    var profile: ProfileInformation? = null
    var image: String? = null
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          profile = nullableProfileInformationAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          // A JSON null for master throws instead of falling back to false, because the property
          // is a non-null Boolean.
          master =
              booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("master", "master",
                  reader)
          mask = mask and 8.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Having all four keys clears bits 0 to 3, leaving 0xfffffff0; a missing image, for instance,
    // leaves 0xfffffff4.
    return if (mask == 0xfffffff0.toInt()) {
      Profile(id, profile, image, master)
    } else {
      // Absent fields take their defaults through the synthetic constructor
      val constructorRef = this.constructorRef
          ?: Profile::class.java.getDeclaredConstructor(String::class.java,
              ProfileInformation::class.java, String::class.java, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Set bits in mask tell the constructor which arguments to replace with their defaults; the
      // trailing null fills the marker parameter.
      constructorRef.newInstance(id, profile, image, master, mask, null)
    }
  }

  /**
   * A null value_ throws, so callers must wrap this adapter with nullSafe() to write null
   * profiles.
   */
  public override fun toJson(writer: JsonWriter, value_: Profile?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("profile")
    nullableProfileInformationAdapter.toJson(writer, value_.profile)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("master")
    booleanAdapter.toJson(writer, value_.master)
    writer.endObject()
  }
}
