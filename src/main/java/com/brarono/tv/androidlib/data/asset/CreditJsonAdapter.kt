/*
 * Converts Credit to and from JSON objects with the keys character, name and role, all nullable.
 * Reading first collects values and notes which keys appeared, then creates Credit with its
 * no-argument constructor and writes only those properties, so a key missing from the JSON keeps
 * the default that Credit sets.
 */
package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreditJsonAdapter(moshi: Moshi) : JsonAdapter<Credit>() {

    /**
     * Indices 0 to 2 returned by selectName match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("character", "name", "role")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "character")
    private val nullableCreditTypeAdapter: JsonAdapter<CreditType?> = moshi.adapter(CreditType::class.java, emptySet(), "role")

    override fun toString(): String {
        return "GeneratedJsonAdapter(Credit)"
    }

    override fun fromJson(reader: JsonReader): Credit {
        var character: String? = null
        var name: String? = null
        var role: CreditType? = null
        reader.beginObject()
        // These flags tell an absent key apart from an explicit null: a JSON null overwrites the
        // default with null, while a missing key leaves the default alone.
        var character_set = false
        var name_set = false
        var role_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    character = nullableStringAdapter.fromJson(reader)
                    character_set = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                2 -> {
                    role = nullableCreditTypeAdapter.fromJson(reader)
                    role_set = true
                }
            }
        }
        reader.endObject()
        val result = Credit()
        // Example: {"name":"X"} sets name to "X" and keeps character and role at whatever Credit()
        // assigns.
        result.character = if (character_set) character else result.character
        result.name = if (name_set) name else result.name
        result.role = if (role_set) role else result.role
        return result
    }

    /**
     * Always writes all three names, each with its current value, which may be null.
     */
    override fun toJson(writer: JsonWriter, value_: Credit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("character")
        nullableStringAdapter.toJson(writer, value_.character)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("role")
        nullableCreditTypeAdapter.toJson(writer, value_.role)
        writer.endObject()
    }
}
