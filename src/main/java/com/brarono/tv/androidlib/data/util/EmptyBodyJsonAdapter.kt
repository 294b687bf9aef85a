/*
 * Reads and writes EmptyBody as a JSON object with no fields, so any fields in the input are
 * skipped and the output is always "{}".
 */
package com.brarono.tv.androidlib.data.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [EmptyBody].
 *
 */
class EmptyBodyJsonAdapter(moshi: Moshi) : JsonAdapter<EmptyBody>() {
    /**
     * With an empty options list, selectName returns -1 for every name, so each field goes to the
     * skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()
    override fun toString(): String {
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("EmptyBody").append(')')
            .toString()
    }

    /**
     * The input must be a JSON object, since beginObject and endObject enforce this. Each field is
     * skipped, and a new EmptyBody is returned.
     */
    override fun fromJson(reader: JsonReader): EmptyBody {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EmptyBody()
    }

    /**
     * A null value throws instead of writing JSON null, so nullable values need the nullSafe
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: EmptyBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.endObject()
    }
}
