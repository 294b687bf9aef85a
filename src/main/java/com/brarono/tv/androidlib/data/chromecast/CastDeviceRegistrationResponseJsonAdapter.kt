/*
 * Converts CastDeviceRegistrationResponse to and from a JSON object that holds only an id string.
 * When reading it skips every other key, and when writing it always emits the id key.
 */
package com.brarono.tv.androidlib.data.chromecast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CastDeviceRegistrationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CastDeviceRegistrationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CastDeviceRegistrationResponse)".length.let {
            StringBuilder(it).run {
                append("GeneratedJsonAdapter(").append("CastDeviceRegistrationResponse").append(')')
                toString()
            }
        }
    }

    override fun fromJson(reader: JsonReader): CastDeviceRegistrationResponse {
        var id: String? = null
        // id_set separates an explicit null from a missing key, so a missing id leaves the
        // constructor's default in place.
        var id_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names give -1 and are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
            }
        }
        reader.endObject()
        val result = CastDeviceRegistrationResponse()
        result.id = if (id_set) id else result.id
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CastDeviceRegistrationResponse?) {
        // A null value is rejected here, so callers that need null support must wrap this adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // When id is null, the writer's serializeNulls setting decides whether it emits null or
        // drops the name.
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
