/*
 * Converts Price to and from a JSON object with the keys customerPrice and originalPrice, reading
 * and writing both through one shared Int adapter. Parsing builds a default Price and overwrites
 * only the fields whose keys appeared, so absent keys keep the constructor's values; writing
 * always emits both keys.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PriceJsonAdapter(moshi: Moshi) : JsonAdapter<Price>() {

    /**
     * Indexes match the when branches in fromJson: 0 is customerPrice, 1 is originalPrice.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customerPrice", "originalPrice")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "customerPrice")

    override fun toString(): String = "GeneratedJsonAdapter(${"Price"})"

    override fun fromJson(reader: JsonReader): Price {
        reader.beginObject()
        var customerPrice: Int? = null
        var originalPrice: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here is rejected with a JsonDataException from Util.unexpectedNull
                // rather than stored; a repeated key overwrites the earlier value.
                0 -> customerPrice = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerPrice",
                    "customerPrice", reader)
                1 -> originalPrice = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalPrice",
                    "originalPrice", reader)
                -1 -> {
                    // Unknown keys are consumed whole, nested values included, so the loop stays
                    // aligned with the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Price()
        return result.apply {
            this.customerPrice = customerPrice ?: result.customerPrice
            this.originalPrice = originalPrice ?: result.originalPrice
        }
    }

    override fun toJson(writer: JsonWriter, value_: Price?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerPrice")
        intAdapter.toJson(writer, value_.customerPrice)
        writer.name("originalPrice")
        intAdapter.toJson(writer, value_.originalPrice)
        writer.endObject()
    }
}
