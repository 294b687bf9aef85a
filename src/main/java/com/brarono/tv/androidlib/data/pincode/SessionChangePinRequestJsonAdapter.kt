/*
 * Maps SessionChangePinRequest to and from a JSON object with newPincode, oldPincode and type
 * keys. Both PIN strings share one nullable String adapter from Moshi, and type uses its own.
 * fromJson reads the object once, tracking which keys were seen, then fills a new instance. toJson
 * writes all three keys in a fixed order, and whether null values appear depends on the writer's
 * serializeNulls setting.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionChangePinRequestJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SessionChangePinRequest>() {
    /**
     * The keys are sorted here, so index 0 is newPincode and 1 is oldPincode, and the when
     * branches and assignments in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("newPincode",
            "oldPincode", "type")

    /**
     * This one adapter serves both PIN fields, even though it was requested under the newPincode
     * name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "newPincode")

    private val nullablePincodeTypeAdapter: JsonAdapter<PincodeType?> =
            moshi.adapter(PincodeType::class.java, emptySet(), "type")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SessionChangePinRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): SessionChangePinRequest {
        var result0: String? = null
        var set0 = 0
        var result1: String? = null
        var set1 = 0
        var result2: PincodeType? = null
        var set2 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed together with their values and ignored, so extra
                    // fields do not fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    result0 = nullableStringAdapter.fromJson(reader)
                    set0 = 1
                }
                1 -> {
                    result1 = nullableStringAdapter.fromJson(reader)
                    set1 = 1
                }
                2 -> {
                    result2 = nullablePincodeTypeAdapter.fromJson(reader)
                    set2 = 1
                }
            }
        }
        reader.endObject()

        return SessionChangePinRequest().apply {
            newPincode = if (set0 == 0) this.newPincode else result0
            // For example, {"oldPincode":"1234"} sets oldPincode to 1234 and leaves newPincode and
            // type at their null defaults.
            oldPincode = if (set1 == 0) this.oldPincode else result1
            type = if (set2 == 0) this.type else result2
        }
    }

    override fun toJson(writer: JsonWriter, value: SessionChangePinRequest?) {
        if (value == null) {
            // Null input is rejected here, so callers that need null must wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("newPincode")
        nullableStringAdapter.toJson(writer, value.newPincode)
        writer.name("oldPincode")
        nullableStringAdapter.toJson(writer, value.oldPincode)
        writer.name("type")
        nullablePincodeTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
