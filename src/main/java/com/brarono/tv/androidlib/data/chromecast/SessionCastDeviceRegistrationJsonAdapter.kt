/*
 * Converts SessionCastDeviceRegistration to and from a JSON object with the keys id, identifier,
 * name and type. One shared String adapter handles the first three and a Platform adapter handles
 * type, and both are looked up from Moshi once, when this adapter is built. Reading matches known
 * keys by index, skips the rest, and applies only the keys that actually appeared onto a new
 * instance. Writing emits all four keys in the same order.
 */
package com.brarono.tv.androidlib.data.chromecast

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionCastDeviceRegistrationJsonAdapter(moshi: Moshi) :
    JsonAdapter<SessionCastDeviceRegistration>() {
    /**
     * selectName returns a position in this list, so reordering the list means reordering the when
     * branches in fromJson too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "identifier", "name", "type")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    private val nullablePlatformAdapter = moshi.adapter<Platform?>(Platform::class.java, emptySet(), "type")

    override fun toString(): String {
        // The builder is sized to the final 51 characters, so it never has to reallocate.
        return "GeneratedJsonAdapter(SessionCastDeviceRegistration)".length.let {
            StringBuilder(it).run {
                append("GeneratedJsonAdapter(").append("SessionCastDeviceRegistration").append(')')
                toString()
            }
        }
    }

    override fun fromJson(reader: JsonReader): SessionCastDeviceRegistration {
        var id: String? = null
        // A flag set to true with a null value still clears the default, while a flag left false
        // keeps it. For example, {"name":null} sets name to null but leaves id untouched.
        var id_set = false
        var identifier: String? = null
        var identifier_set = false
        var name: String? = null
        var name_set = false
        var type: Platform? = null
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    identifier = nullableStringAdapter.fromJson(reader)
                    identifier_set = true
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                3 -> {
                    type = nullablePlatformAdapter.fromJson(reader)
                    type_set = true
                }
            }
        }
        reader.endObject()
        val result = SessionCastDeviceRegistration()
        // Fields are copied only after endObject, so a malformed or unterminated object throws
        // before any instance is returned.
        result.id = if (id_set) id else result.id
        result.identifier = if (identifier_set) identifier else result.identifier
        result.name = if (name_set) name else result.name
        result.type = if (type_set) type else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SessionCastDeviceRegistration?) {
        // Null is refused here; wrap the adapter with nullSafe to write null values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("identifier")
        nullableStringAdapter.toJson(writer, value_.identifier)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullablePlatformAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
