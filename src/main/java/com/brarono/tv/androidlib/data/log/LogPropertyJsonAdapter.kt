/*
 * Converts LogProperty to and from a JSON object with two required string keys, name and value. It
 * follows the same flow as the page-context adapter: it reads into locals, skips unknown keys,
 * checks required fields after the loop and writes the keys in fixed order. One non-null String
 * adapter serves both fields.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogProperty>() {
    /**
     * The indexes 0 and 1 returned by selectName follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "value")
    /**
     * This adapter is non-null, so a JSON null for either field throws instead of being stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("LogProperty").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LogProperty {
        var name: String? = null
        var value: String? = null

        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> value = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values are dropped so that parsing continues.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both fields are required; either missing key makes parsing fail after the object is
        // fully read.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        return LogProperty(
            name = name,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: LogProperty?) {
        // Null input is rejected; nullable writing goes through nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
