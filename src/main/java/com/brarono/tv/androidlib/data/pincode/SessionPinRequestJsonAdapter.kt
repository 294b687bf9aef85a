/*
 * Converts SessionPinRequest to and from a JSON object keyed pinCode and type, with each value
 * read and written by a nullable adapter taken from Moshi. Reading consumes one object, records
 * which known keys appeared and skips the rest, then copies them onto a new instance. Writing
 * rejects a null value and otherwise emits both keys in order.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionPinRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SessionPinRequest>() {
    /**
     * pinCode maps to index 0 and type to index 1, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pinCode", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pinCode")

    private val nullablePincodeTypeAdapter: JsonAdapter<PincodeType?> =
            moshi.adapter(PincodeType::class.java, emptySet(), "type")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SessionPinRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionPinRequest {
        var result0: String? = null
        var set0 = 0
        var result1: PincodeType? = null
        var set1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = nullableStringAdapter.fromJson(reader)
                    // Marking the key as seen lets the assignment below tell an absent key from an
                    // explicit null.
                    set0 = 1
                }
                1 -> {
                    result1 = nullablePincodeTypeAdapter.fromJson(reader)
                    set1 = 1
                }
            }
        }
        reader.endObject()

        return SessionPinRequest().apply {
            // If pinCode never appeared, the property keeps its constructor default of null.
            pinCode = if (set0 == 0) this.pinCode else result0
            type = if (set1 == 0) this.type else result1
        }
    }

    override fun toJson(writer: JsonWriter, value: SessionPinRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // For example, pinCode "0000" with a null type writes {"pinCode":"0000"} unless the writer
        // serializes nulls.
        writer.name("pinCode")
        nullableStringAdapter.toJson(writer, value.pinCode)
        writer.name("type")
        nullablePincodeTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
