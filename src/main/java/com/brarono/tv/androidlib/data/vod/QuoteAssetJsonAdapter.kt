/*
 * Reads and writes QuoteAsset as a JSON object with assetId, price, type and validity, passing
 * each value to an adapter obtained from the Moshi instance given to the constructor. Every field
 * is nullable, so a JSON null is stored as it is. A paired Set flag records whether a key was
 * seen, which lets fromJson tell an explicit null apart from an absent key that keeps the default
 * from QuoteAsset().
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QuoteAssetJsonAdapter(moshi: Moshi) : JsonAdapter<QuoteAsset>() {

    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "price", "type", "validity")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "assetId")

    private val nullablePriceAdapter: JsonAdapter<Price> = moshi.adapter(Price::class.java, emptySet(), "price")

    private val nullableQuoteTypeAdapter: JsonAdapter<QuoteType> = moshi.adapter(QuoteType::class.java, emptySet(), "type")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts null, unlike the primitive
     * Int adapter used by PriceJsonAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "validity")

    override fun toString(): String = "GeneratedJsonAdapter(${"QuoteAsset"})"

    override fun fromJson(reader: JsonReader): QuoteAsset {
        reader.beginObject()
        var assetId: String? = null
        var assetIdSet = false
        var price: Price? = null
        var priceSet = false
        var type: QuoteType? = null
        var typeSet = false
        var validity: Int? = null
        var validitySet = false
        // Keys may arrive in any order; selectName maps each one to its options index, 0 for
        // assetId through 3 for validity, or -1 for unknown names.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assetId = nullableStringAdapter.fromJson(reader)
                    assetIdSet = true
                }
                1 -> {
                    price = nullablePriceAdapter.fromJson(reader)
                    priceSet = true
                }
                2 -> {
                    type = nullableQuoteTypeAdapter.fromJson(reader)
                    typeSet = true
                }
                3 -> {
                    validity = nullableIntAdapter.fromJson(reader)
                    validitySet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = QuoteAsset()
        return result.apply {
            // Example: {"assetId": null} sets assetIdSet, so assetId becomes null; with no assetId
            // key, the default of the new QuoteAsset stays.
            this.assetId = if (assetIdSet) assetId else result.assetId
            this.price = if (priceSet) price else result.price
            this.type = if (typeSet) type else result.type
            this.validity = if (validitySet) validity else result.validity
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuoteAsset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four names are written in a fixed order; whether a null value appears in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("assetId")
        nullableStringAdapter.toJson(writer, value_.assetId)
        writer.name("price")
        nullablePriceAdapter.toJson(writer, value_.price)
        writer.name("type")
        nullableQuoteTypeAdapter.toJson(writer, value_.type)
        writer.name("validity")
        nullableIntAdapter.toJson(writer, value_.validity)
        writer.endObject()
    }
}
