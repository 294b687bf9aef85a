/*
 * Moshi adapter that reads and writes STBStatus as a JSON object with the keys maximumSize and
 * usedSize. fromJson collects the values by option index and skips unknown names. It builds the
 * object only at the end, so keys that are absent keep the class defaults. toJson always writes
 * both keys, and usedSize may be written as null.
 */
package com.brarono.tv.androidlib.data.recording

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class STBStatusJsonAdapter(moshi: Moshi) : JsonAdapter<STBStatus>() {
    /**
     * The indexes 0 and 1 of these names select the matching branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("maximumSize", "usedSize")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(), "maximumSize"
    )

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(), "usedSize"
    )

    override fun toString(): String = "GeneratedJsonAdapter(STBStatus)"

    override fun fromJson(reader: JsonReader): STBStatus {
        var maximumSize: Float? = null
        var usedSize: Float? = null
        // Records whether usedSize appeared, which separates an explicit null from a missing key,
        // though both end up as null given the default.
        var usedSizeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    maximumSize = floatAdapter.fromJson(reader)
                    // An explicit JSON null for maximumSize fails the read instead of falling back
                    // to the default.
                    if (maximumSize == null) {
                        throw Util.unexpectedNull("maximumSize", "maximumSize", reader)
                    }
                }
                1 -> {
                    usedSize = nullableFloatAdapter.fromJson(reader)
                    usedSizeSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = STBStatus()
        // A missing maximumSize keeps the default of 0f.
        result.maximumSize = maximumSize ?: result.maximumSize
        result.usedSize = if (usedSizeSet) usedSize else result.usedSize
        return result
    }

    override fun toJson(writer: JsonWriter, value_: STBStatus?) {
        // Null values are rejected here, and writing null needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maximumSize")
        floatAdapter.toJson(writer, value_.maximumSize)
        writer.name("usedSize")
        nullableFloatAdapter.toJson(writer, value_.usedSize)
        writer.endObject()
    }
}
