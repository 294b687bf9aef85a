/*
 * Converts Catalog to and from a JSON object with the keys id, name, age and avatar. fromJson
 * reads whichever keys appear, skips unknown ones and records the properties it found by clearing
 * bits in a mask. When all four keys are present it calls Catalog's primary constructor. Otherwise
 * it uses a cached constructor that takes the mask and a marker, and Catalog fills in its own
 * defaults for the missing properties. toJson always writes all four keys, including nulls.
 */
package com.brarono.tv.androidlib.data.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CatalogJsonAdapter(moshi: Moshi) : JsonAdapter<Catalog>() {
  /**
   * Caches the reflective lookup of the default-argument constructor. Volatile makes a lookup done
   * on one thread visible to the others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Catalog>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "age", "avatar")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "age")

  override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("Catalog").append(')') }

  override fun fromJson(reader: JsonReader): Catalog {
    // The 0 is passed on only as a placeholder when age is absent, because the mask then tells the
    // constructor to use Catalog's own default.
    var age: Int? = 0
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var avatar: String? = null
    // Bits stay set for properties absent from the JSON, so their defaults are applied
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            // Clearing bit 0 marks id as present. An explicit JSON null also clears the bit, so it
            // replaces the default with null.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // age is a non-null Int, so a JSON null throws instead of falling back to the default.
            age = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("age", "age", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            avatar = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all four keys are seen, bits 0 to 3 are cleared and only 0xfffffff0 remains. If only id
    // and age appear, the mask is 0xfffffffa and the reflective path runs.
    if (mask0 == 0xfffffff0.toInt()) {
      return Catalog(
          id = id,
          name = name,
          age = age!!,
          avatar = avatar
      )
    } else {
      val localConstructor: Constructor<Catalog> = this.constructorRef ?:
          Catalog::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and each set bit in mask0 makes the
      // constructor swap that argument for its default.
      return localConstructor.newInstance(id, name, age, avatar, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Catalog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("age")
    intAdapter.toJson(writer, value_.age)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
