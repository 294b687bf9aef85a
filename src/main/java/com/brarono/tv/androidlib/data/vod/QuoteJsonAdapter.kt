/*
 * Reads and writes Quote as a JSON object of eight keys, using one adapter per value type fetched
 * from Moshi when the adapter is built. The string adapter serves assetId, entryId and quoteId
 * alike, and the Date adapter serves both times. Nullable fields follow a value-plus-flag pattern,
 * so an explicit null replaces the default while an absent key keeps it. endTime and startTime are
 * lateinit in Quote, so their values must be non-null and are checked as they are read.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class QuoteJsonAdapter(moshi: Moshi) : JsonAdapter<Quote>() {

    /**
     * Names are listed alphabetically, and a name's position in this list is the number its when
     * branch in fromJson tests, so adding a key means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "assets", "endTime", "entryId",
        "purchased", "quoteId", "quoteType", "startTime")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "assetId")

    private val nullableMutableListOfQuoteAssetAdapter: JsonAdapter<MutableList<QuoteAsset>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, QuoteAsset::class.java), emptySet(), "assets")

    /**
     * Which Date format this parses and writes depends on the adapter registered with the Moshi
     * instance passed in.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "endTime")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
        "purchased")

    private val nullableQuoteTypeAdapter: JsonAdapter<QuoteType> = moshi.adapter(QuoteType::class.java, emptySet(),
        "quoteType")

    override fun toString(): String = "GeneratedJsonAdapter(${"Quote"})"

    override fun fromJson(reader: JsonReader): Quote {
        reader.beginObject()
        var assetId: String? = null
        var assetIdSet = false
        var assets: MutableList<QuoteAsset>? = null
        var assetsSet = false
        // The two Date fields have no Set flag: null already means the key never appeared, because
        // a JSON null is rejected on read.
        var endTime: Date? = null
        var entryId: String? = null
        var entryIdSet = false
        var purchased: Boolean? = null
        var purchasedSet = false
        var quoteId: String? = null
        var quoteIdSet = false
        var quoteType: QuoteType? = null
        var quoteTypeSet = false
        var startTime: Date? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assetId = nullableStringAdapter.fromJson(reader)
                    assetIdSet = true
                }
                1 -> {
                    assets = nullableMutableListOfQuoteAssetAdapter.fromJson(reader)
                    assetsSet = true
                }
                // An explicit null for endTime throws a JsonDataException naming the field and the
                // reader's path.
                2 -> endTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime",
                    reader)
                3 -> {
                    entryId = nullableStringAdapter.fromJson(reader)
                    entryIdSet = true
                }
                4 -> {
                    purchased = nullableBooleanAdapter.fromJson(reader)
                    purchasedSet = true
                }
                5 -> {
                    quoteId = nullableStringAdapter.fromJson(reader)
                    quoteIdSet = true
                }
                6 -> {
                    quoteType = nullableQuoteTypeAdapter.fromJson(reader)
                    quoteTypeSet = true
                }
                7 -> startTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Quote()
        return result.apply {
            this.assetId = if (assetIdSet) assetId else result.assetId
            this.assets = if (assetsSet) assets else result.assets
            // If endTime never appeared, the fallback reads the unset lateinit property of the new
            // Quote, so fromJson throws instead of returning a Quote without it; startTime behaves
            // the same way.
            this.endTime = endTime ?: result.endTime
            this.entryId = if (entryIdSet) entryId else result.entryId
            // Example: {"purchased": null} yields purchased = null, while omitting purchased
            // leaves whatever Quote() assigned.
            this.purchased = if (purchasedSet) purchased else result.purchased
            this.quoteId = if (quoteIdSet) quoteId else result.quoteId
            this.quoteType = if (quoteTypeSet) quoteType else result.quoteType
            this.startTime = startTime ?: result.startTime
        }
    }

    override fun toJson(writer: JsonWriter, value_: Quote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are written in the same order as options; the Date adapter receives the
        // lateinit values, so writing a Quote whose times were never set throws.
        writer.beginObject()
        writer.name("assetId")
        nullableStringAdapter.toJson(writer, value_.assetId)
        writer.name("assets")
        nullableMutableListOfQuoteAssetAdapter.toJson(writer, value_.assets)
        writer.name("endTime")
        dateAdapter.toJson(writer, value_.endTime)
        writer.name("entryId")
        nullableStringAdapter.toJson(writer, value_.entryId)
        writer.name("purchased")
        nullableBooleanAdapter.toJson(writer, value_.purchased)
        writer.name("quoteId")
        nullableStringAdapter.toJson(writer, value_.quoteId)
        writer.name("quoteType")
        nullableQuoteTypeAdapter.toJson(writer, value_.quoteType)
        writer.name("startTime")
        dateAdapter.toJson(writer, value_.startTime)
        writer.endObject()
    }
}
