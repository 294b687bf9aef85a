/*
 * Converts LogDeviceInfo to and from JSON with eight keys. Four of them are required strings:
 * deviceId, model, os and platform. The other four are nullable: ipAddress, macAddress, serial and
 * userAgent. fromJson reads the values into locals, then copies them onto a new LogDeviceInfo. A
 * key that is absent keeps that object's default. toJson writes all eight keys in alphabetical
 * order.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * GeneratedJsonAdapter for [LogDeviceInfo]
 */

class LogDeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LogDeviceInfo>() {

    /**
     * The key order here defines the branch indexes below: 0 is deviceId, 3 is model, 6 is serial,
     * and -1 is any unknown key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "deviceId",
            "ipAddress",
            "macAddress",
            "model",
            "os",
            "platform",
            "serial",
            "userAgent"
        )

    /**
     * This adapter is used for the four required fields. A JSON null read through it comes back as
     * null, which the branches below turn into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")

    /**
     * This adapter is used for the four optional fields, where a JSON null is accepted as a value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ipAddress")

    public override fun toString(): String {
        // 35 is 21 for "GeneratedJsonAdapter(", plus 13 for "LogDeviceInfo", plus 1 for ")".
        val builder = StringBuilder(35)
        builder.append("GeneratedJsonAdapter(").append("LogDeviceInfo").append(')')
        return builder.toString()
    }

    public override fun fromJson(reader: JsonReader): LogDeviceInfo {
        var deviceId: String? = null
        var ipAddress: String? = null
        // Each Set flag records that the key appeared at all. This lets an explicit null, as in
        // {"ipAddress":null}, be told apart from a missing key.
        var ipAddressSet = false
        var macAddress: String? = null
        var macAddressSet = false
        var model: String? = null
        var os: String? = null
        var platform: String? = null
        var serial: String? = null
        var serialSet = false
        var userAgent: String? = null
        var userAgentSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw unexpectedNull("deviceId", "deviceId", reader)
                    }
                }
                1 -> {
                    ipAddress = nullableStringAdapter.fromJson(reader)
                    // The flag is set even when the value read is null.
                    ipAddressSet = true
                }
                2 -> {
                    macAddress = nullableStringAdapter.fromJson(reader)
                    macAddressSet = true
                }
                3 -> {
                    model = stringAdapter.fromJson(reader)
                    if (model == null) {
                        throw unexpectedNull("model", "model", reader)
                    }
                }
                4 -> {
                    os = stringAdapter.fromJson(reader)
                    if (os == null) {
                        throw unexpectedNull("os", "os", reader)
                    }
                }
                5 -> {
                    platform = stringAdapter.fromJson(reader)
                    // An explicit null is rejected for required keys, but a missing required key
                    // is not an error.
                    if (platform == null) {
                        throw unexpectedNull("platform", "platform", reader)
                    }
                }
                6 -> {
                    serial = nullableStringAdapter.fromJson(reader)
                    serialSet = true
                }
                7 -> {
                    userAgent = nullableStringAdapter.fromJson(reader)
                    userAgentSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields use ?:, so a missing key keeps the constructor default. For example,
        // input without "model" keeps DeviceProperties.model, or "" if that is null. Optional
        // fields use their Set flag, so {"serial":null} assigns null on purpose.
        return LogDeviceInfo().also {
            it.deviceId = deviceId ?: it.deviceId
            it.ipAddress = if (ipAddressSet) ipAddress else it.ipAddress
            it.macAddress = if (macAddressSet) macAddress else it.macAddress
            it.model = model ?: it.model
            it.os = os ?: it.os
            it.platform = platform ?: it.platform
            it.serial = if (serialSet) serial else it.serial
            it.userAgent = if (userAgentSet) userAgent else it.userAgent
        }
    }

    override fun toJson(writer: JsonWriter, value: LogDeviceInfo?) {
        // A null LogDeviceInfo cannot be written unless the adapter is wrapped in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("ipAddress")
        // Null optional values are passed to the nullable adapter, and how they are written
        // depends on the writer's null settings.
        nullableStringAdapter.toJson(writer, value.ipAddress)
        writer.name("macAddress")
        nullableStringAdapter.toJson(writer, value.macAddress)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("os")
        stringAdapter.toJson(writer, value.os)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value.serial)
        writer.name("userAgent")
        nullableStringAdapter.toJson(writer, value.userAgent)
        writer.endObject()
    }
}
