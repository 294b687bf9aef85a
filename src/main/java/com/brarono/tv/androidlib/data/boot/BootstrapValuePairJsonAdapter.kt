/*
 * Reads and writes BootstrapValuePair as a JSON object with name and value keys and skips any
 * other key. Both keys share one nullable string adapter, and only keys present in the input are
 * copied onto a fresh BootstrapValuePair.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BootstrapValuePairJsonAdapter(moshi: Moshi) : JsonAdapter<BootstrapValuePair>() {
    /**
     * name is index 0 and value is index 1, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                    emptySet(), "name")

    override fun fromJson(reader: JsonReader): BootstrapValuePair? {
        var name: String? = null
        var value: String? = null

        // The flags record which keys appeared, so a key missing from the JSON leaves the value
        // that BootstrapValuePair() set in place.
        var nameSet = false
        var valueSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valueSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = BootstrapValuePair()
        // When a key is absent, result.name is assigned to itself and keeps the constructor
        // default; for example, {"value":"x"} sets value to x and leaves name untouched.
        result.name = if (nameSet) name else result.name
        result.value = if (valueSet) value else result.value
        return result
    }

    override fun toJson(writer: JsonWriter, value_: BootstrapValuePair?) {
        // A null input throws; wrap this adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("BootstrapValuePair").append(')')
        }
    }
}
