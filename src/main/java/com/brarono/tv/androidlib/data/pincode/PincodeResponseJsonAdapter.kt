/*
 * Converts PincodeResponse to and from a JSON object keyed pinCode and type, handing each value to
 * a nullable adapter obtained from Moshi at construction. Reading walks the object once, matching
 * names against a prebuilt options table and recording which keys appeared, then fills a fresh
 * instance. Writing emits both keys in a fixed order, and null values are dropped or kept
 * according to the writer's serializeNulls setting.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PincodeResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PincodeResponse>() {
    /**
     * The index order here, with pinCode at 0 and type at 1, must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pinCode", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pinCode")

    private val nullablePincodeTypeAdapter: JsonAdapter<PincodeType?> =
            moshi.adapter(PincodeType::class.java, emptySet(), "type")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PincodeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PincodeResponse {
        var result0: String? = null
        var set0 = 0
        var result1: PincodeType? = null
        var set1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = nullableStringAdapter.fromJson(reader)
                    // The set flags tell an absent key from one present with null, and a key given
                    // twice keeps its last value.
                    set0 = 1
                }
                1 -> {
                    result1 = nullablePincodeTypeAdapter.fromJson(reader)
                    set1 = 1
                }
            }
        }
        reader.endObject()

        return PincodeResponse().apply {
            // An absent key keeps the value the constructor left, which is null for both
            // properties.
            pinCode = if (set0 == 0) this.pinCode else result0
            type = if (set1 == 0) this.type else result1
        }
    }

    override fun toJson(writer: JsonWriter, value: PincodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pinCode")
        nullableStringAdapter.toJson(writer, value.pinCode)
        writer.name("type")
        nullablePincodeTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
