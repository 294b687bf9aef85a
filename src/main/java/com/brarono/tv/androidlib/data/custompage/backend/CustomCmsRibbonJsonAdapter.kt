/*
 * Converts CustomCmsRibbon to and from a JSON object with keys cardSize, message, properties,
 * title and url. Reading skips unknown keys, rejects an explicit null cardSize, and tracks with
 * one flag per nullable field whether its key appeared. It then builds a ribbon with the
 * no-argument constructor and overwrites only the fields whose keys were seen, so absent keys keep
 * the ribbon's own defaults while an explicit null replaces them. Writing names all five keys in
 * that order; message, title and url share one string adapter.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomCmsRibbonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CustomCmsRibbon>() {
    /**
     * Order sets the selectName indexes 0 to 4 used by the when branches: cardSize, message,
     * properties, title, url.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cardSize", "message", "properties", "title", "url")

    private val customCmsCardSizeAdapter: JsonAdapter<CustomCmsCardSize> =
        moshi.adapter(CustomCmsCardSize::class.java, emptySet(), "cardSize")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    private val nullableListOfCustomCmsRibbonPropertyAdapter: JsonAdapter<List<CustomCmsRibbonProperty>?> =
        moshi.adapter<List<CustomCmsRibbonProperty>?>(
            Types.newParameterizedType(List::class.java, CustomCmsRibbonProperty::class.java),
            emptySet(), "properties",
        )

    override fun fromJson(reader: JsonReader): CustomCmsRibbon {
        var customCmsCardSize: CustomCmsCardSize? = null
        var message: String? = null
        var properties: List<CustomCmsRibbonProperty>? = null
        var title: String? = null
        var url: String? = null
        var setMessage = false
        var setProperties = false
        var setTitle = false
        var setUrl = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of storing null, which is why cardSize needs
                    // no flag: null after the loop can only mean the key was absent.
                    customCmsCardSize = customCmsCardSizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cardSize", "cardSize", reader)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    // The flag keeps an explicit null apart from a missing key; example:
                    // {"message":null} sets message to null on the result, while {} keeps the
                    // default.
                    setMessage = true
                }
                2 -> {
                    properties = nullableListOfCustomCmsRibbonPropertyAdapter.fromJson(reader)
                    setProperties = true
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    setTitle = true
                }
                4 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    setUrl = true
                }
            }
        }
        reader.endObject()
        // Properties absent from the JSON keep the defaults of a fresh ribbon.
        val result = CustomCmsRibbon()
        result.cardSize = customCmsCardSize ?: result.cardSize
        result.message = if (setMessage) message else result.message
        result.properties = if (setProperties) properties else result.properties
        result.title = if (setTitle) title else result.title
        result.url = if (setUrl) url else result.url
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CustomCmsRibbon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cardSize")
        customCmsCardSizeAdapter.toJson(writer, value_.cardSize)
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

    /**
     * Capacity 37 equals the built text's length: 21 + 15 + 1 characters.
     */
    override fun toString() = buildString(37) {
        append("GeneratedJsonAdapter(").append("CustomCmsRibbon").append(')')
    }
}
