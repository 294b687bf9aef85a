/*
 * Converts SearchResponse to and from JSON with the keys results and completions. results is
 * required and goes through the constructor. completions is a body property, so fromJson assigns
 * it after construction, and only if its key appeared; a 0/1 mask records whether it did.
 */
package com.brarono.tv.androidlib.data.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("results", "completions")

  private val listOfSearchElement3Adapter: JsonAdapter<List<SearchElement3>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchElement3::class.java),
          emptySet(), "results")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "completions")

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("SearchResponse").append(')')
  }


  override fun fromJson(reader: JsonReader): SearchResponse? {
    var mask = 0
    var results: List<SearchElement3>? = null
    var completions: List<String>? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // results must be present and non-null: a JSON null throws unexpectedNull here, and an
        // absent key throws missingProperty at construction.
        0 -> results = listOfSearchElement3Adapter.fromJson(reader) ?:
            throw Util.unexpectedNull("results", "results", reader)
        1 -> {
          completions = nullableListOfStringAdapter.fromJson(reader)
          // Mark completions as present.
           mask = 1
        }
      }
    }
    reader.endObject()
    val result = SearchResponse(
        results = results ?: throw Util.missingProperty("results", "results", reader)
    )
    // A mask of 0 keeps the property's own initial value; a mask of 1 applies the read value, even
    // an explicit JSON null.
    result.completions = if (mask == 0) result.completions else completions
    return result
  }
  override fun toJson(writer: JsonWriter, value_: SearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfSearchElement3Adapter.toJson(writer, value_.results)
    writer.name("completions")
    // The completions key is written even when its value is null, through the nullable list
    // adapter.
    nullableListOfStringAdapter.toJson(writer, value_.completions)
    writer.endObject()
  }
}
