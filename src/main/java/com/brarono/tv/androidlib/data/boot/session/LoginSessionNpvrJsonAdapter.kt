/*
 * Maps LoginSessionNpvr to and from a JSON object whose only recognised key is id. Every other key
 * is skipped on reading, and writing emits just id.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginSessionNpvrJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSessionNpvr>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): LoginSessionNpvr {
        var idValue: String? = null
        var idSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Only index 0 (id) is known; every other name gives -1 and is skipped with its value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    idValue = this.nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
            }
        }
        reader.endObject()
        val result = LoginSessionNpvr()
        // id keeps the constructor's value unless the key was present, in which case even a JSON
        // null is copied.
        result.id =  if(idSet) idValue  else result.id
        return result
    }

    override fun toJson(writer: JsonWriter, value: LoginSessionNpvr?) {
        // Refuses null; use nullSafe() to write a null npvr.
        @Suppress("UNCHECKED_CAST") if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
}

    override fun toString(): String {
        // 38 covers 21 for "GeneratedJsonAdapter(", 16 for "LoginSessionNpvr" and 1 for ')'.
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("LoginSessionNpvr").append(')')
        return sb.toString()
    }
}
