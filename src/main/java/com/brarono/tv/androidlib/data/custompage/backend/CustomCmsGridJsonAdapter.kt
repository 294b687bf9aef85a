/*
 * Converts CustomCmsGrid to and from a JSON object with the keys message, properties, title and
 * url, all of them nullable. fromJson keeps each value together with a flag saying whether its key
 * appeared. It then starts from a no-argument CustomCmsGrid and overwrites only the flagged
 * properties through their setters, so CustomCmsGrid must keep a no-argument constructor and
 * mutable properties. The properties array is read element by element with the adapter Moshi
 * resolves for CustomCmsRibbonProperty.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CustomCmsGridJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCmsGrid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "properties", "title",
      "url")

  /**
   * Shared by message, title and url, the three nullable string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  private val nullableListOfCustomCmsRibbonPropertyAdapter: JsonAdapter<List<CustomCmsRibbonProperty>?>
      = moshi.adapter<List<CustomCmsRibbonProperty>?>(Types.newParameterizedType(List::class.java,
      CustomCmsRibbonProperty::class.java), emptySet(), "properties")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CustomCmsGrid").append(')') }

  override fun fromJson(reader: JsonReader): CustomCmsGrid {
    var message: String? = null
    // Separate flags are needed because null is a legal value; they tell an absent key apart from
    // one sent as JSON null.
    var messageSet = false
    var properties: List<CustomCmsRibbonProperty>? = null
    var propertiesSet = false
    var title: String? = null
    var titleSet = false
    var url: String? = null
    var urlSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        1 -> {
          properties = nullableListOfCustomCmsRibbonPropertyAdapter.fromJson(reader)
          propertiesSet = true
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        3 -> {
          url = nullableStringAdapter.fromJson(reader)
          urlSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties absent from the JSON keep the defaults of the no-arg instance.
    val result = CustomCmsGrid()
    // For example, {"title": null} sets titleSet, so result.title becomes null whatever the
    // default was, while message, properties and url keep their defaults.
    result.message = if (messageSet) message else result.message
    result.properties = if (propertiesSet) properties else result.properties
    result.title = if (titleSet) title else result.title
    result.url = if (urlSet) url else result.url
    return result
  }

  /**
   * All four names are written in a fixed order, with null values passed to the nullable adapters
   * rather than skipped here; a null value_ throws.
   */
  override fun toJson(writer: JsonWriter, value_: CustomCmsGrid?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("properties")
    nullableListOfCustomCmsRibbonPropertyAdapter.toJson(writer, value_.properties)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
