/*
 * Reads and writes AnalyticsElement JSON objects field by field, passing each value to a Moshi
 * adapter obtained once in the constructor. fromJson collects the values into locals and then
 * copies them onto a freshly constructed element, so keys absent from the JSON keep the class's
 * own defaults. toJson writes all four keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class AnalyticsElementJsonAdapter(moshi: Moshi) :
        JsonAdapter<AnalyticsElement>() {

    /**
     * selectName returns a key's position in this list, so the when branches 0 to 3 in fromJson
     * must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("anonymousType", "category", "id",
            "subcategories")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "anonymousType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "category")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "id")

    private val nullableListOfStringAdapter: JsonAdapter<MutableList<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "subcategories")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AnalyticsElement").append(')')
    }

    override fun fromJson(reader: JsonReader): AnalyticsElement {
        var anonymousType: Boolean? = null
        var category: String? = null
        var id: Int? = null
        var subcategories: MutableList<String>? = null
        var categorySet = false
        var subcategoriesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for this non-null Boolean throws instead of falling back to false.
                0 -> anonymousType = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonymousType",
                        "anonymousType", reader)
                1 -> {
                    // The set flag separates an explicit null from an absent key: an explicit null
                    // overwrites the default, while an absent key keeps it.
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                }
                // An explicit null id throws, but a missing id leaves the default 0, which Room
                // treats as unset when it auto-generates keys.
                2 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> {
                    subcategories = nullableListOfStringAdapter.fromJson(reader)
                    subcategoriesSet = true
                }
            }
        }
        reader.endObject()
        val result = AnalyticsElement()
        // A missing anonymousType or id keeps the no-arg constructor's value, false or 0.
        result.anonymousType = anonymousType ?: result.anonymousType
        result.category = if (categorySet) category else result.category
        result.id = id ?: result.id
        result.subcategories = if (subcategoriesSet) subcategories else result.subcategories
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AnalyticsElement?) {
        if (value_ == null) {
            // Nullable values must be written through a nullSafe() wrapper, because this adapter
            // rejects null itself.
            throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("anonymousType")
        booleanAdapter.toJson(writer, value_.anonymousType)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("subcategories")
        nullableListOfStringAdapter.toJson(writer, value_.subcategories)
        writer.endObject()
    }
}
