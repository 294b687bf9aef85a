/*
 * Converts SessionLoginRequest to and from a JSON object with the keys device, password, type and
 * username, using Moshi. fromJson accepts the keys in any order and hands each value to a nested
 * adapter that is obtained once from the Moshi instance at construction. A flag per field records
 * which keys appeared. It then builds a no-argument SessionLoginRequest and overwrites only the
 * properties whose keys were seen. toJson writes all four names in a fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionLoginRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionLoginRequest>() {
    /**
     * selectName returns an index into this list (0 device, 1 password, 2 type, 3 username), and
     * the when branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device", "password", "type", "username")

    private val nullableDeviceAdapter: JsonAdapter<Device?> = moshi.adapter(Device::class.java, emptySet(), "device")

    /**
     * This one adapter serves both password and username.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "password")

    private val nullableDeviceTypeAdapter: JsonAdapter<DeviceType?> = moshi.adapter(DeviceType::class.java, emptySet(), "type")

    override fun toString(): String {
        val capacity = 41
        val builder = StringBuilder(capacity)
        builder.append("GeneratedJsonAdapter(").append("SessionLoginRequest").append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): SessionLoginRequest {
        reader.beginObject()

        var device: Device? = null
        var password: String? = null
        var deviceType: DeviceType? = null
        var username: String? = null

        // The flags separate a key that is absent from a key that is present with a JSON null,
        // because the nullable locals alone cannot show the difference.
        var device_set = false
        var password_set = false
        var type_set = false
        var username_set = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    device = nullableDeviceAdapter.fromJson(reader)
                    device_set = true
                }
                1 -> {
                    password = nullableStringAdapter.fromJson(reader)
                    password_set = true
                }
                2 -> {
                    deviceType = nullableDeviceTypeAdapter.fromJson(reader)
                    type_set = true
                }
                3 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    username_set = true
                }
                -1 -> {
                    // Names not in options yield -1; skipping the name and then its value discards
                    // the pair and keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Fields absent from the JSON keep the values of a default instance
        val result = SessionLoginRequest()
        // For example, {"password":null} sets password_set, so password becomes null even if the
        // default instance holds another value.
        result.device = if (device_set) device else result.device
        result.password = if (password_set) password else result.password
        result.type = if (type_set) deviceType else result.type
        result.username = if (username_set) username else result.username
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SessionLoginRequest?) {
        // Null instances are rejected here; callers that must write null need the nullSafe
        // wrapper.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("device")
        nullableDeviceAdapter.toJson(writer, value_.device)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("type")
        nullableDeviceTypeAdapter.toJson(writer, value_.type)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }
}
