/*
 * Maps Device to and from a JSON object with alias, id and properties keys. alias and id share one
 * nullable string adapter, and properties is handed to whatever adapter Moshi supplies for
 * Properties, so a nested object is parsed by that adapter's rules. fromJson copies onto a fresh
 * Device only the keys it saw, and toJson writes all three.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<Device>() {
    /**
     * The indices follow this order: alias is 0, id is 1 and properties is 2; unknown names give
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("alias", "id", "properties")

    /**
     * Shared by alias and id; the alias field name is only passed at lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                    emptySet(), "alias")

    private val nullablePropertiesAdapter: JsonAdapter<Properties?> = moshi.adapter(
                    Properties::class.java, emptySet(), "properties")

    override fun fromJson(reader: JsonReader): Device? {
        var alias: String? = null
        var id: String? = null
        var properties: Properties? = null

        // The flags separate an absent key from an explicit null, so only keys present in the JSON
        // overwrite what Device() sets.
        var aliasSet = false
        var idSet = false
        var propertiesSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read each time, and its last value is kept.
            when (reader.selectName(options)) {
                0 -> {
                    alias = nullableStringAdapter.fromJson(reader)
                    aliasSet = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                2 -> {
                    properties = nullablePropertiesAdapter.fromJson(reader)
                    propertiesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has consumed the unknown key; skipValue drops its value, however
                    // deeply nested, before the next key is read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any exception from a sub-adapter has already left fromJson before this point, so a
        // Device is built only from a fully read object.
        val result = Device()
        if (aliasSet) {
            result.alias = alias
        }
        if (idSet) {
            result.id = id
        }
        if (propertiesSet) {
            result.properties = properties
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Device?) {
        // A null Device throws instead of being written as JSON null; wrap with nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the order alias, id, properties, null values included,
        // subject to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("alias")
        nullableStringAdapter.toJson(writer, value_.alias)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("properties")
        nullablePropertiesAdapter.toJson(writer, value_.properties)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("Device").append(')')
        }
    }
}
