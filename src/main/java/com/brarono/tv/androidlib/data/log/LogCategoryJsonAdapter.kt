/*
 * Reads and writes a LogCategory as a JSON object with two required string keys, "type" and
 * "subType". fromJson collects both values while walking the object, skips any other key, and only
 * builds the LogCategory after endObject. Both keys must be present and non-null in the input, or
 * a JsonDataException-style error from Moshi's Util is thrown. toJson always writes both keys in
 * the same fixed order.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * GeneratedJsonAdapter for [LogCategory]
 */
class LogCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<LogCategory>() {

    /**
     * selectName returns 0 for "type", 1 for "subType" and -1 for any other key, so the when
     * branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "subType")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    public override fun toString(): String {
        // The capacity 33 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 11 for "LogCategory" and 1 for ")".
        val builder = StringBuilder(33)
        builder.append("GeneratedJsonAdapter(").append("LogCategory").append(')')
        return builder.toString()
    }

    public override fun fromJson(reader: JsonReader): LogCategory {
        var type: String? = null
        var subType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    subType = stringAdapter.fromJson(reader)
                    if (subType == null) {
                        throw unexpectedNull("subType", "subType", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are consumed with their values so the loop stays aligned with
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only after the whole object is read, so the first absent key
        // named in the error is "type", then "subType".
        return LogCategory(
            type = type ?: throw missingProperty("type", "type", reader),
            subType = subType ?: throw missingProperty("subType", "subType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LogCategory?) {
        // A null LogCategory is rejected here; callers needing null output must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("subType")
        stringAdapter.toJson(writer, value.subType)
        writer.endObject()
    }
}
