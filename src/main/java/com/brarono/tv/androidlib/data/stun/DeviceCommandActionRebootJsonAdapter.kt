/*
 * Maps DeviceCommandActionReboot to an empty JSON object. Reading accepts any object, discards
 * every member and returns a new instance, and writing emits {}.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceCommandActionRebootJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceCommandActionReboot>() {
    /**
     * An empty options list makes selectName return -1 for every name, so each member is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = "GeneratedJsonAdapter(DeviceCommandActionReboot)"

    override fun fromJson(
        reader: JsonReader
    ): DeviceCommandActionReboot {
        // Input that is not a JSON object makes beginObject throw instead of yielding a command.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeviceCommandActionReboot()
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceCommandActionReboot?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
