/*
 * Converts a DeviceCommandActionKey to and from a JSON object with the keys flags and keyCode.
 * Each value goes through an adapter that the supplied Moshi instance resolves once, at
 * construction. Reading collects each recognised key into a local, plus a flag recording that the
 * key appeared. It then copies only the seen values onto a freshly constructed object. Writing
 * emits both keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.KeyCode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DeviceCommandActionKeyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceCommandActionKey>() {
    /**
     * selectName returns a name's index in this list, so the order here must match the 0 and 1
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("flags", "keyCode")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "flags")

    private val nullableKeyCodeAdapter: JsonAdapter<KeyCode?> = moshi.adapter(KeyCode::class.java, emptySet<Annotation>(), "keyCode")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceCommandActionKey)"

    override fun fromJson(
        reader: JsonReader
    ): DeviceCommandActionKey {
        var flags: List<String>? = null
        var keyCode: KeyCode? = null
        var flags_set = false
        var keyCode_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match selectName consumes the name; on -1 it leaves the name unread, which is
            // why that branch skips the name before the value.
            when (reader.selectName(options)) {
                0 -> {
                    flags = nullableListOfStringAdapter.fromJson(reader)
                    flags_set = true
                }
                1 -> {
                    keyCode = nullableKeyCodeAdapter.fromJson(reader)
                    keyCode_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = DeviceCommandActionKey()
        // A key present with JSON null still overwrites the default, while an absent key leaves
        // whatever the constructor set; if a key repeats, the last value wins.
        _result.flags = if (flags_set) flags else _result.flags
        _result.keyCode = if (keyCode_set) keyCode else _result.keyCode
        return _result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceCommandActionKey?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("flags")
        nullableListOfStringAdapter.toJson(writer, value_.flags)
        writer.name("keyCode")
        nullableKeyCodeAdapter.toJson(writer, value_.keyCode)
        writer.endObject()
    }
}
