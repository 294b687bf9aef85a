/*
 * Reads and writes CategoriesResponse as a JSON object of eight keys. Nested subcategories go
 * through a list adapter whose element type is CategoriesResponse itself. The non-null fields
 * adult and count reject an explicit JSON null, while the six nullable fields use seen-flags. A
 * single nullable string adapter serves all five string keys.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CategoriesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CategoriesResponse>() {
  /**
   * Indices 0 to 7 follow this order and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adult", "count", "defaultImage",
      "focusImage", "highlightImage", "subcategories", "tag", "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "adult")

  /**
   * Int::class.java is the primitive type, so a JSON null for count is rejected rather than read
   * as null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "defaultImage")

  private val nullableMutableListOfCategoriesResponseAdapter:
      JsonAdapter<MutableList<CategoriesResponse>?> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      CategoriesResponse::class.java), emptySet(), "subcategories")

  /**
   * Capacity 40 is the output length: 21 prefix characters, 18 for the class name and one
   * parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CategoriesResponse").append(')') }

  public override fun fromJson(reader: JsonReader): CategoriesResponse {
    // adult and count have no seen-flag: null here means the key was absent, because any JSON null
    // for them is rejected while reading.
    var adult: Boolean? = null
    var count: Int? = null
    // This flag tells an absent key from an explicit null, though both end as null because the
    // constructor default is also null.
    var defaultImage: String? = null
    var defaultImage_set = false
    var focusImage: String? = null
    var focusImage_set = false
    var highlightImage: String? = null
    var highlightImage_set = false
    var subcategories: MutableList<CategoriesResponse>? = null
    var subcategories_set = false
    var tag: String? = null
    var tag_set = false
    var title: String? = null
    var title_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          adult = booleanAdapter.fromJson(reader)
          // Rejects an explicit null with an error that names the adult property and JSON key and
          // reports the reader's path.
          if (adult == null) {
            throw Util.unexpectedNull("adult", "adult", reader)
          }
        }
        1 -> {
          count = intAdapter.fromJson(reader)
          if (count == null) {
            throw Util.unexpectedNull("count", "count", reader)
          }
        }
        2 -> {
          defaultImage = nullableStringAdapter.fromJson(reader)
          defaultImage_set = true
        }
        3 -> {
          focusImage = nullableStringAdapter.fromJson(reader)
          focusImage_set = true
        }
        4 -> {
          highlightImage = nullableStringAdapter.fromJson(reader)
          highlightImage_set = true
        }
        5 -> {
          subcategories = nullableMutableListOfCategoriesResponseAdapter.fromJson(reader)
          subcategories_set = true
        }
        6 -> {
          tag = nullableStringAdapter.fromJson(reader)
          tag_set = true
        }
        7 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CategoriesResponse().apply {
      // The Elvis fallback keeps the constructor defaults false and 0 when a key was absent; for
      // example {"count":3} yields adult false and count 3.
      this.adult = adult ?: this.adult
      this.count = count ?: this.count
      this.defaultImage = if (defaultImage_set) defaultImage else this.defaultImage
      this.focusImage = if (focusImage_set) focusImage else this.focusImage
      this.highlightImage = if (highlightImage_set) highlightImage else this.highlightImage
      // Stays null when the key is missing, so callers see null rather than an empty list.
      this.subcategories = if (subcategories_set) subcategories else this.subcategories
      this.tag = if (tag_set) tag else this.tag
      this.title = if (title_set) title else this.title
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CategoriesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adult")
    // adult and count are always written since they cannot be null; null-valued nullable fields
    // are written or dropped according to the writer's serializeNulls setting.
    booleanAdapter.toJson(writer, value_.adult)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("defaultImage")
    nullableStringAdapter.toJson(writer, value_.defaultImage)
    writer.name("focusImage")
    nullableStringAdapter.toJson(writer, value_.focusImage)
    writer.name("highlightImage")
    nullableStringAdapter.toJson(writer, value_.highlightImage)
    writer.name("subcategories")
    nullableMutableListOfCategoriesResponseAdapter.toJson(writer, value_.subcategories)
    writer.name("tag")
    nullableStringAdapter.toJson(writer, value_.tag)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
