/*
 * Converts Ribbon2Asset to and from JSON objects with the keys asset, channels, method and
 * resources, each handled by an adapter fetched from Moshi once per adapter instance. fromJson
 * reads keys in any order, records which ones appeared, and only then fills a new Ribbon2Asset.
 * Every field accepts JSON null, so no known key makes parsing fail on null. toJson writes the
 * four names in a fixed order whichever fields are set.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class Ribbon2AssetJsonAdapter(moshi: Moshi) : JsonAdapter<Ribbon2Asset>() {
    /**
     * Order sets selectName's indexes: asset 0, channels 1, method 2, resources 3; the when
     * branches depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("asset",
        "channels",
        "method",
        "resources")

    private val nullableRibbon2DetailAdapter: JsonAdapter<Ribbon2Detail?> = moshi.adapter(Ribbon2Detail::class.java, emptySet(), "asset")

    private val nullableListOfRibbon2ChannelAdapter: JsonAdapter<List<Ribbon2Channel>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Ribbon2Channel::class.java), emptySet(), "channels")

    private val nullableActionMethodAdapter: JsonAdapter<ActionMethod?> = moshi.adapter(ActionMethod::class.java, emptySet(), "method")

    /**
     * Built from a parameterized List type so Moshi returns a list adapter that parses each
     * element with the Ribbon2Detail adapter.
     */
    private val nullableListOfRibbon2DetailAdapter: JsonAdapter<List<Ribbon2Detail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Ribbon2Detail::class.java), emptySet(), "resources")

    /**
     * Capacity 34 matches the result length: 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("Ribbon2Asset")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Ribbon2Asset {
        reader.beginObject()
        var asset: Ribbon2Detail? = null
        var channels: List<Ribbon2Channel>? = null
        var method: ActionMethod? = null
        var resources: List<Ribbon2Detail>? = null
        // The Set flags separate a missing key from an explicit null, since both leave the local
        // null.
        var assetSet = false
        var channelsSet = false
        var methodSet = false
        var resourcesSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    asset = nullableRibbon2DetailAdapter.fromJson(reader)
                    assetSet = true
                }

                1 -> {
                    channels = nullableListOfRibbon2ChannelAdapter.fromJson(reader)
                    channelsSet = true
                }

                2 -> {
                    method = nullableActionMethodAdapter.fromJson(reader)
                    methodSet = true
                }

                3 -> {
                    resources = nullableListOfRibbon2DetailAdapter.fromJson(reader)
                    resourcesSet = true
                }
            }
        }
        reader.endObject()
        val result = Ribbon2Asset()
        // With a key seen, its value wins even if null; otherwise the fresh object's default, null
        // for all four fields, is kept.
        result.asset = if (assetSet) asset else result.asset
        result.channels = if (channelsSet) channels else result.channels
        result.method = if (methodSet) method else result.method
        result.resources = if (resourcesSet) resources else result.resources
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Ribbon2Asset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("asset")
        nullableRibbon2DetailAdapter.toJson(writer, value_.asset)
        writer.name("channels")
        nullableListOfRibbon2ChannelAdapter.toJson(writer, value_.channels)
        writer.name("method")
        nullableActionMethodAdapter.toJson(writer, value_.method)
        writer.name("resources")
        nullableListOfRibbon2DetailAdapter.toJson(writer, value_.resources)
        writer.endObject()
    }
}
