/*
 * Converts a SettingsElement to and from a JSON object with the string keys "device", "name" and
 * "value", using Moshi's streaming API. Reading walks the object key by key, fills local variables
 * through one nullable String adapter, and skips unknown keys with their values. Writing always
 * emits the three keys in the same fixed order.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SettingsElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsElement>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device", "name", "value")

    /**
     * One String? adapter serves all three fields, although it is requested under the "device"
     * name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "device")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SettingsElement").append(')')
    }

    override fun fromJson(reader: JsonReader): SettingsElement {
        var device: String? = null
        var name: String? = null
        var value: String? = null
        var deviceSet = false
        var nameSet = false
        var valueSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0, 1 or 2 in the order the names were given to options, and -1
            // for any other key. For example, {"name":"x","extra":1} hits case 1 and then -1.
            when (reader.selectName(options)) {
                0 -> {
                    device = nullableStringAdapter.fromJson(reader)
                    deviceSet = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                2 -> {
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
        // The per-field flags tell an absent key from an explicit null, so only absent keys keep
        // SettingsElement's initial values.
        return SettingsElement().apply {
            this.device = if (deviceSet) device else this.device
            this.name = if (nameSet) name else this.name
            this.value = if (valueSet) value else this.value
        }
    }

    override fun toJson(writer: JsonWriter, value_: SettingsElement?) {
        if (value_ == null) {
            // A null element is rejected here; callers that may pass null must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        nullableStringAdapter.toJson(writer, value_.device)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
