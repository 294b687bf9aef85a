/*
 * Converts SearchElement3 to and from JSON objects with the keys type, elements and url, passing
 * each value to an adapter obtained from the Moshi instance at construction. fromJson reads keys
 * in any order, skips unknown ones, and records in an int mask whether url appeared. When url was
 * read, the primary constructor runs directly. Otherwise Kotlin's defaults-handling constructor is
 * looked up by reflection, cached in constructorRef, and passed the mask so that url takes its
 * declared default. toJson writes all three keys and throws on a null value.
 */
package com.brarono.tv.androidlib.data.search

import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchElement3JsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchElement3>() {

  /**
   * The indices 0, 1 and 2 that selectName returns follow this key order and must match the
   * branches in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "elements", "url")

  private val searchTypeAdapter: JsonAdapter<SearchType> =  moshi.adapter(SearchType::class.java,
      emptySet(), "type")

  private val ribbon2ContainerAdapter: JsonAdapter<Ribbon2Container> =
      moshi.adapter(Ribbon2Container::class.java, emptySet(), "elements")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<SearchElement3>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SearchElement3").append(')')
  }


  override fun fromJson(reader: JsonReader): SearchElement3? {
    var type: SearchType? = null
    var elements: Ribbon2Container? = null
    var url: String? = null
    // All bits start set, and a set bit means that parameter takes its default; only url's bit
    // (value 4) is ever cleared, so the mask ends as -1 or as 4.inv() = -5.
    var mask = -1
    reader.beginObject()
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          // An unknown key is dropped together with its whole value, so extra server fields do not
          // break decoding.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null fails here with unexpectedNull, while an absent key fails later with
        // missingProperty.
        0 -> type = searchTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> elements = ribbon2ContainerAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("elements", "elements", reader)
        2 -> {
          url = nullableStringAdapter.fromJson(reader)
          // Clear bit 2 to mark url as present.
          mask = mask and 4.inv()
        }
      }
    }
    reader.endObject()
    // A mask of -5 means url was read, so no default is needed and the plain constructor is
    // enough.
    if (mask == -5) {
      return SearchElement3(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          elements = elements ?: throw Util.missingProperty("elements", "elements", reader),
          url = url
      )
    }
    // For example, JSON without url leaves the mask at -1, so this path runs and the set bit 2
    // makes url take its null default.
    val constructorRef = this.constructorRef ?: SearchElement3::class.java.getDeclaredConstructor(
      SearchType::class.java, Ribbon2Container::class.java,
      String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Arguments to the constructor
    return constructorRef.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader), // 0
        elements ?: throw Util.missingProperty("elements", "elements", reader),
        url, // 2
        mask, // 3
        null // DefaultConstructorMarker
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchElement3?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    searchTypeAdapter.toJson(writer, value_.type)
    writer.name("elements")
    ribbon2ContainerAdapter.toJson(writer, value_.elements)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
