/*
 * Converts LoginSessionStb to and from a JSON object with the keys entitlementId, id, serial and
 * type. It reads and writes each value through adapters that the given Moshi instance resolves
 * once, at construction. fromJson streams the object, records which keys appeared, and then copies
 * only those onto a newly constructed instance. toJson always writes all four keys in a fixed
 * order.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginSessionStbJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSessionStb>() {
    /**
     * The order of these names sets the indexes that selectName returns, so it must match the 0 to
     * 3 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entitlementId", "id", "serial", "type")

    /**
     * A single nullable String adapter serves entitlementId, id and serial alike.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "entitlementId")

    private val nullablePlatformAdapter = moshi.adapter<Platform?>(Platform::class.java, emptySet(), "type")

    override fun toString(): String {
        // The builder is sized to the exact length of the text, which is 37 characters, so
        // appending never makes it grow.
        return "GeneratedJsonAdapter(LoginSessionStb)".length.let {
            StringBuilder(it).run {
                append("GeneratedJsonAdapter(").append("LoginSessionStb").append(')')
                toString()
            }
        }
    }

    override fun fromJson(reader: JsonReader): LoginSessionStb {
        var entitlementId: String? = null
        // Each _set flag separates a missing key from a key given as null. A present key replaces
        // the default even when its value is null.
        var entitlementId_set = false
        var id: String? = null
        var id_set = false
        var serial: String? = null
        var serial_set = false
        var type: Platform? = null
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names outside options give -1 and are skipped along with their values, so
                    // extra JSON fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    entitlementId = nullableStringAdapter.fromJson(reader)
                    entitlementId_set = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                2 -> {
                    serial = nullableStringAdapter.fromJson(reader)
                    serial_set = true
                }
                3 -> {
                    type = nullablePlatformAdapter.fromJson(reader)
                    type_set = true
                }
            }
        }
        reader.endObject()
        val result = LoginSessionStb()
        // If a key appears more than once, its last value wins. For a missing key, the value left
        // by the no-argument constructor stays.
        result.entitlementId = if (entitlementId_set) entitlementId else result.entitlementId
        result.id = if (id_set) id else result.id
        result.serial = if (serial_set) serial else result.serial
        result.type = if (type_set) type else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value_: LoginSessionStb?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entitlementId")
        nullableStringAdapter.toJson(writer, value_.entitlementId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("serial")
        nullableStringAdapter.toJson(writer, value_.serial)
        writer.name("type")
        nullablePlatformAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
