/*
 * Maps VodPriceResponse to and from JSON with Moshi, delegating its three list fields and its
 * upsell object to adapters fetched once at construction. fromJson walks the object key by key,
 * matches each name by index against the options table, parses each recognised value, flags it as
 * seen, and skips anything else. Bundles are parsed through a nested list adapter, so each bundle
 * element goes through whatever adapter Moshi resolves for that type. The result is a new
 * VodPriceResponse whose properties are replaced only for keys that occurred. toJson writes the
 * four keys in alphabetical order and throws on a null root.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "unused", "NAME_SHADOWING", "RedundantExplicitType", "LocalVariableName")
class VodPriceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VodPriceResponse>() {

    /**
     * The list is alphabetical, and its positions are the numbers the when in fromJson switches
     * on. A new key therefore needs a matching branch at its own index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "bundles",
            "streams",
            "subscriptions",
            "upsell"
    )

    /**
     * Returns a list adapter whose elements go through the adapter Moshi resolves for
     * VodPriceBundleResponse.
     */
    private val nullableListOfVodPriceBundleResponseAdapter: JsonAdapter<List<VodPriceBundleResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VodPriceBundleResponse::class.java), emptySet(), "bundles")

    private val nullableListOfVodStreamPriceAdapter: JsonAdapter<List<VodStreamPrice>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VodStreamPrice::class.java), emptySet(), "streams")

    private val nullableListOfVodSubscriptionAdapter: JsonAdapter<List<VodSubscription>?> = moshi.adapter(Types.newParameterizedType(List::class.java, VodSubscription::class.java), emptySet(), "subscriptions")

    /**
     * Unlike the other three delegates this one handles a single object, not a list.
     */
    private val nullableVodUpsellProductAdapter: JsonAdapter<VodUpsellProduct?> = moshi.adapter(VodUpsellProduct::class.java, emptySet(), "upsell")

    override fun toString(): String = StringBuilder(38).append("GeneratedJsonAdapter(").append("VodPriceResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): VodPriceResponse {
        // The locals mirror the four properties. The paired flags record presence, so an explicit
        // null in the JSON still overwrites the property while an absent key leaves it alone.
        var bundles_set = false
        var bundles: List<VodPriceBundleResponse>? = null
        var streams_set = false
        var streams: List<VodStreamPrice>? = null
        var subscriptions_set = false
        var subscriptions: List<VodSubscription>? = null
        var upsell_set = false
        var upsell: VodUpsellProduct? = null
        reader.run {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        // Each branch consumes exactly one value from the reader, so the next
                        // hasNext and selectName calls start at the following key.
                        bundles = nullableListOfVodPriceBundleResponseAdapter.fromJson(this)
                        bundles_set = true
                    }
                    1 -> {
                        streams = nullableListOfVodStreamPriceAdapter.fromJson(this)
                        streams_set = true
                    }
                    2 -> {
                        subscriptions = nullableListOfVodSubscriptionAdapter.fromJson(this)
                        subscriptions_set = true
                    }
                    3 -> {
                        upsell = nullableVodUpsellProductAdapter.fromJson(this)
                        upsell_set = true
                    }
                    -1 -> {
                        // An unrecognised key, for example a "currency" entry, is dropped along
                        // with its value instead of failing the parse.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        // Because the result comes from the no-arg constructor, an input of {} returns an object
        // whose four properties are all null, their initializer values.
        return VodPriceResponse().apply {
            this.bundles = if (bundles_set) bundles else this.bundles
            this.streams = if (streams_set) streams else this.streams
            this.subscriptions = if (subscriptions_set) subscriptions else this.subscriptions
            this.upsell = if (upsell_set) upsell else this.upsell
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodPriceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            // Every key is written even when its value is null. Whether the null is emitted or the
            // pair is dropped depends on the writer's serializeNulls setting.
            beginObject()
            name("bundles")
            nullableListOfVodPriceBundleResponseAdapter.toJson(this, value_.bundles)
            name("streams")
            nullableListOfVodStreamPriceAdapter.toJson(this, value_.streams)
            name("subscriptions")
            nullableListOfVodSubscriptionAdapter.toJson(this, value_.subscriptions)
            name("upsell")
            nullableVodUpsellProductAdapter.toJson(this, value_.upsell)
            endObject()
        }
    }
}
