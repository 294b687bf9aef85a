/*
 * Converts CustomSearchRow to and from JSON objects with the keys properties, title and type,
 * passing each value to an adapter that Moshi looks up once per adapter instance. fromJson reads
 * keys in any order into locals, then builds a fresh row and copies over only what was read, so
 * absent keys keep the class defaults. properties and type must not be JSON null, while title may
 * be. toJson writes the same three names in a fixed order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.search.SearchType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomSearchRowJsonAdapter(moshi: Moshi) : JsonAdapter<CustomSearchRow>() {
    /**
     * Key order here fixes the indexes that selectName returns: 0 properties, 1 title, 2 type.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("properties", "title", "type")

    private val listOfCustomCmsRibbonPropertyAdapter: JsonAdapter<List<CustomCmsRibbonProperty>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CustomCmsRibbonProperty::class.java),
            emptySet(), "properties")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val searchTypeAdapter: JsonAdapter<SearchType> =
        moshi.adapter(SearchType::class.java, emptySet(), "type")

    override fun toString(): String {
        // Capacity 37 is the exact length: 21 for the prefix, 15 for the class name, 1 for the
        // parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("CustomSearchRow")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CustomSearchRow {
        reader.beginObject()
        var properties: List<CustomCmsRibbonProperty>? = null
        var title: String? = null
        var type: SearchType? = null
        var seenTitle = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null, as in {"properties": null}, throws a JsonDataException naming
                // the key rather than clearing the list.
                0 -> properties = listOfCustomCmsRibbonPropertyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("properties", "properties", reader)

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    seenTitle = true
                }

                2 -> type = searchTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
            }
        }
        reader.endObject()

        return CustomSearchRow().also {
            // Example: {"title": "A"} gives empty properties, title A and type UNKNOWN; a repeated
            // key keeps its last value.
            it.properties = properties ?: it.properties
            it.title = if (seenTitle) title else it.title
            it.type = type ?: it.type
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomSearchRow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("properties")
        listOfCustomCmsRibbonPropertyAdapter.toJson(writer, value_.properties)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("type")
        searchTypeAdapter.toJson(writer, value_.type)

        writer.endObject()
    }
}
