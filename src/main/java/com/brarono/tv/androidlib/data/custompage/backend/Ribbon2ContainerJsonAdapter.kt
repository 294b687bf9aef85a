/*
 * Converts Ribbon2Container to and from JSON objects with the keys items, nextPage and type.
 * fromJson collects each known key's value in any order, skipping unknown keys, then copies into a
 * new container only the fields whose keys appeared, so an absent key keeps the class default. All
 * three fields accept JSON null. toJson writes items, nextPage and type in that order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Ribbon2ContainerJsonAdapter(moshi: Moshi) : JsonAdapter<Ribbon2Container>() {
    /**
     * Order sets the selectName indexes: items 0, nextPage 1, type 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("items", "nextPage", "type")

    private val nullableListOfRibbon2AssetAdapter: JsonAdapter<List<Ribbon2Asset>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Ribbon2Asset::class.java),
            emptySet(), "items")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "nextPage")

    private val nullableRibbon2CardStyleAdapter: JsonAdapter<Ribbon2CardStyle> =
        moshi.adapter(Ribbon2CardStyle::class.java, emptySet(), "type")

    override fun toString(): String {
        // Capacity 38 equals 21 + 16 + 1, the exact result length.
        return buildString(38) {
            append("GeneratedJsonAdapter(")
            append("Ribbon2Container")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Ribbon2Container {
        reader.beginObject()
        var items: List<Ribbon2Asset>? = null
        var nextPage: Boolean? = null
        var type: Ribbon2CardStyle? = null
        var seenItems = false
        var seenNextPage = false
        var seenType = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    items = nullableListOfRibbon2AssetAdapter.fromJson(reader)
                    seenItems = true
                }

                1 -> {
                    nextPage = nullableBooleanAdapter.fromJson(reader)
                    seenNextPage = true
                }

                2 -> {
                    type = nullableRibbon2CardStyleAdapter.fromJson(reader)
                    seenType = true
                }
            }
        }
        reader.endObject()
        return Ribbon2Container().also {
            it.items = if (seenItems) items else it.items
            // Example: {"nextPage": null} sets nextPage to null and leaves items and type at their
            // defaults.
            it.nextPage = if (seenNextPage) nextPage else it.nextPage
            it.type = if (seenType) type else it.type
        }
    }

    override fun toJson(writer: JsonWriter, value_: Ribbon2Container?) {
        // A null container is rejected here; callers wanting null output must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("items")
        nullableListOfRibbon2AssetAdapter.toJson(writer, value_.items)

        writer.name("nextPage")
        nullableBooleanAdapter.toJson(writer, value_.nextPage)

        writer.name("type")
        nullableRibbon2CardStyleAdapter.toJson(writer, value_.type)

        writer.endObject()
    }
}
