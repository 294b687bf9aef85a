/*
 * Moshi adapter that reads and writes a CreateBundleQuote3 as a JSON object with a single deviceId
 * key. Reading walks the object's names, decodes deviceId with a nullable string adapter and skips
 * everything else, then builds a fresh instance; writing emits that one key.
 */
package com.brarono.tv.androidlib.data.price

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateBundleQuote3JsonAdapter(moshi: Moshi) : JsonAdapter<CreateBundleQuote3>() {
    private val options = JsonReader.Options.of("deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deviceId")

    override fun toString(): String {
        val toString = StringBuilder(40).append("GeneratedJsonAdapter(").append("CreateBundleQuote3").append(')').toString();
        return toString;
    }

    override fun fromJson(reader: JsonReader): CreateBundleQuote3 {
        reader.beginObject();
        var deviceId: String? = null
        // Records whether the key appeared, so an absent key keeps the instance default instead of
        // overwriting it.
        var deviceIdSet = false;
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceId = nullableStringAdapter.fromJson(reader);
                    deviceIdSet = true;
                }
                -1 -> {
                    // Unknown names and their values are consumed so the loop can move on to the
                    // next name.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        return CreateBundleQuote3().apply {
            this.deviceId = if (deviceIdSet) deviceId else this.deviceId
        };
    }

    override fun toJson(writer: JsonWriter, value_: CreateBundleQuote3?) {
        if (value_ == null) {
            // A null value is rejected here rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject();
        writer.name("deviceId");
        nullableStringAdapter.toJson(writer, value_.deviceId);
        writer.endObject();
    }

}
