/*
 * Reads and writes VodStreamPrice as a JSON object using Moshi, with one delegate adapter per
 * field type resolved up front from the supplied Moshi. fromJson scans the object, sends each
 * known key by its index in options to the matching delegate, ignores unknown keys, and then
 * copies what it read onto a new VodStreamPrice. Six fields use presence flags so that an explicit
 * null overrides the constructor value. Resolution has a non-null type, so a JSON null for it is
 * rejected, and when the key is absent it keeps the class default of HD. toJson always writes all
 * seven keys in alphabetical order.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.player.StreamType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused", "NAME_SHADOWING", "RedundantExplicitType", "LocalVariableName")
class VodStreamPriceJsonAdapter(moshi: Moshi) : JsonAdapter<VodStreamPrice>() {

    /**
     * Alphabetical key table; each name's position, price at 0 through validity at 6, is the case
     * number handled in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "price",
            "quote",
            "resolution",
            "streamId",
            "streamType",
            "type",
            "validity"
    )

    private val nullablePriceAdapter: JsonAdapter<Price?> = moshi.adapter(Price::class.java, emptySet(), "price")

    private val nullableQuoteAdapter: JsonAdapter<Quote?> = moshi.adapter(Quote::class.java, emptySet(), "quote")

    /**
     * This is the only non-nullable delegate, matching the non-null type of
     * VodStreamPrice.resolution.
     */
    private val streamResolutionTypeAdapter: JsonAdapter<StreamResolutionType> = moshi.adapter(StreamResolutionType::class.java, emptySet(), "resolution")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "streamId")

    private val nullableVodStreamTypeAdapter: JsonAdapter<VodStreamType?> = moshi.adapter(VodStreamType::class.java, emptySet(), "streamType")

    private val nullableStreamTypeAdapter: JsonAdapter<StreamType?> = moshi.adapter(StreamType::class.java, emptySet(), "type")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null can become a null validity
     * instead of failing the way a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "validity")

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("VodStreamPrice").append(')').toString()

    override fun fromJson(reader: JsonReader): VodStreamPrice {
        var price_set = false
        var price: Price? = null
        var quote_set = false
        var quote: Quote? = null
        // Resolution needs no presence flag. A null left here can only mean the key was absent,
        // because a present null throws below.
        var resolution: StreamResolutionType? = null
        var streamId_set = false
        var streamId: String? = null
        var streamType_set = false
        var streamType: VodStreamType? = null
        var type_set = false
        var type: StreamType? = null
        var validity_set = false
        var validity: Int? = null
        reader.run {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        price = nullablePriceAdapter.fromJson(this)
                        price_set = true
                    }
                    1 -> {
                        quote = nullableQuoteAdapter.fromJson(this)
                        quote_set = true
                    }
                    2 -> {
                        // A JSON null for resolution raises a JsonDataException naming the field
                        // and the reader path. For example, {"resolution": null} fails rather than
                        // falling back to HD.
                        resolution = streamResolutionTypeAdapter.fromJson(this)
                                ?: throw Util.unexpectedNull("resolution", "resolution", this)
                    }
                    3 -> {
                        streamId = nullableStringAdapter.fromJson(this)
                        streamId_set = true
                    }
                    4 -> {
                        streamType = nullableVodStreamTypeAdapter.fromJson(this)
                        streamType_set = true
                    }
                    5 -> {
                        type = nullableStreamTypeAdapter.fromJson(this)
                        type_set = true
                    }
                    6 -> {
                        validity = nullableIntAdapter.fromJson(this)
                        validity_set = true
                    }
                    -1 -> {
                        // Unknown names and their values are consumed whole, so extra server
                        // fields never break parsing.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        return VodStreamPrice().apply {
            this.price = if (price_set) price else this.price
            this.quote = if (quote_set) quote else this.quote
            // An absent resolution keeps HD from the constructor. For example, {"streamId":"a"}
            // yields streamId "a", resolution HD and null for every other field.
            this.resolution = resolution ?: this.resolution
            this.streamId = if (streamId_set) streamId else this.streamId
            this.streamType = if (streamType_set) streamType else this.streamType
            this.type = if (type_set) type else this.type
            this.validity = if (validity_set) validity else this.validity
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodStreamPrice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("price")
            nullablePriceAdapter.toJson(this, value_.price)
            name("quote")
            nullableQuoteAdapter.toJson(this, value_.quote)
            name("resolution")
            // The property's non-null type guarantees a value here, so the non-nullable delegate
            // writes it directly.
            streamResolutionTypeAdapter.toJson(this, value_.resolution)
            name("streamId")
            nullableStringAdapter.toJson(this, value_.streamId)
            name("streamType")
            nullableVodStreamTypeAdapter.toJson(this, value_.streamType)
            name("type")
            nullableStreamTypeAdapter.toJson(this, value_.type)
            name("validity")
            nullableIntAdapter.toJson(this, value_.validity)
            endObject()
        }
    }
}
