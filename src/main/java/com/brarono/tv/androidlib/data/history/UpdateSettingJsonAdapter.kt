/*
 * Converts an UpdateSetting to and from a JSON object whose only known key is "value", a nullable
 * string. Reading skips any other key with its value and builds a new UpdateSetting. Writing
 * always emits the "value" key.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateSettingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateSetting>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "value")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("UpdateSetting").append(')')
    }

    override fun fromJson(reader: JsonReader): UpdateSetting {
        var value: String? = null
        var valueSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    valueSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateSetting().apply {
            // An absent "value" keeps UpdateSetting's initial value, while {"value":null} sets it
            // to null.
            this.value = if (valueSet) value else this.value
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateSetting?) {
        // Null input fails fast; wrapping with nullSafe() makes Moshi write JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
