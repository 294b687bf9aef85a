/*
 * Converts Properties to and from a JSON object with six keys. fromJson scans the keys once and
 * dispatches on the index selectName returns. It decodes deviceOS with the Platform adapter Moshi
 * supplies and the five other keys with one shared string adapter, skipping unknown keys. It then
 * builds a fresh Properties and copies only the keys that appeared. toJson writes all six keys in
 * the same fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<Properties>() {
    /**
     * The order sets the indices: deviceModel 0, deviceOS 1, deviceOSVersion 2, deviceRecording 3,
     * deviceUsage 4 and softwareVersion 5; the when in fromJson relies on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceModel", "deviceOS",
                    "deviceOSVersion", "deviceRecording", "deviceUsage", "softwareVersion")

    /**
     * This one string adapter reads and writes all five string keys; deviceModel is only the field
     * name passed at lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                    emptySet(), "deviceModel")

    /**
     * The adapter from Moshi decides how a JSON value maps to a Platform, not this class; an
     * exception it throws propagates out of fromJson.
     */
    private val nullablePlatformAdapter: JsonAdapter<Platform?> = moshi.adapter(
                    Platform::class.java, emptySet(), "deviceOS")

    override fun fromJson(reader: JsonReader): Properties? {
        var deviceModel: String? = null
        var deviceOS: Platform? = null
        var deviceOSVersion: String? = null
        var deviceRecording: String? = null
        var deviceUsage: String? = null
        var softwareVersion: String? = null

        // The flags mark which keys were present, so an absent key leaves the Properties default
        // in place instead of being overwritten.
        var deviceModelSet = false
        var deviceOSSet = false
        var deviceOSVersionSet = false
        var deviceRecordingSet = false
        var deviceUsageSet = false
        var softwareVersionSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read both times, and the later value replaces the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    deviceModel = nullableStringAdapter.fromJson(reader)
                    deviceModelSet = true
                }
                1 -> {
                    deviceOS = nullablePlatformAdapter.fromJson(reader)
                    deviceOSSet = true
                }
                2 -> {
                    deviceOSVersion = nullableStringAdapter.fromJson(reader)
                    deviceOSVersionSet = true
                }
                3 -> {
                    deviceRecording = nullableStringAdapter.fromJson(reader)
                    deviceRecordingSet = true
                }
                4 -> {
                    deviceUsage = nullableStringAdapter.fromJson(reader)
                    deviceUsageSet = true
                }
                5 -> {
                    softwareVersion = nullableStringAdapter.fromJson(reader)
                    softwareVersionSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has consumed the unrecognised key; skipValue discards its value,
                    // whole objects and arrays included, so parsing continues at the next key.
                    reader.skipValue()
                }
            }
        }
        // hasNext returned false, so all keys have been consumed and the object can be closed.
        reader.endObject()

        val result = Properties()

        // Properties defaults every field to null, so an absent key and a JSON null both end as
        // null; for example, {"deviceModel":null} and {} give the same object.
        if (deviceModelSet) {
            result.deviceModel = deviceModel
        }

        if (deviceOSSet) {
            result.deviceOS = deviceOS
        }

        if (deviceOSVersionSet) {
            result.deviceOSVersion = deviceOSVersion
        }

        if (deviceRecordingSet) {
            result.deviceRecording = deviceRecording
        }

        if (deviceUsageSet) {
            result.deviceUsage = deviceUsage
        }

        if (softwareVersionSet) {
            result.softwareVersion = softwareVersion
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: Properties?) {
        // A null Properties throws rather than writing JSON null; wrap with nullSafe() to allow
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written, null values included, subject to the writer's serializeNulls
        // setting, in the same order as options.
        writer.beginObject()
        writer.name("deviceModel")
        nullableStringAdapter.toJson(writer, value_.deviceModel)
        writer.name("deviceOS")
        nullablePlatformAdapter.toJson(writer, value_.deviceOS)
        writer.name("deviceOSVersion")
        nullableStringAdapter.toJson(writer, value_.deviceOSVersion)
        writer.name("deviceRecording")
        nullableStringAdapter.toJson(writer, value_.deviceRecording)
        writer.name("deviceUsage")
        nullableStringAdapter.toJson(writer, value_.deviceUsage)
        writer.name("softwareVersion")
        nullableStringAdapter.toJson(writer, value_.softwareVersion)
        writer.endObject()
    }

    /**
     * Gives the string GeneratedJsonAdapter(Properties) as this adapter's description.
     */
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("Properties").append(')')
        }
    }
}
