/*
 * Moshi adapter for UrlMapping objects holding an action and a url. fromJson builds a UrlMapping
 * with its no-argument constructor and assigns only the keys present in the JSON, skipping unknown
 * keys. toJson always writes both keys, nulls included, and rejects a null object.
 */
package com.brarono.tv.androidlib.data.page

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Provides the JsonAdapter for a [UrlMapping] instance.
 */
class UrlMappingJsonAdapter(moshi: Moshi) : JsonAdapter<UrlMapping>() {
    private val nullableAssetActionAdapter: JsonAdapter<AssetAction?> = moshi.adapter(AssetAction::class.java, emptySet(), "action")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * selectName returns 0 for action and 1 for url, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action", "url")

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("UrlMapping").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): UrlMapping {
        // The flags let a missing key keep the default from UrlMapping's constructor, while an
        // explicit null still overwrites it.
        var actionSet = false
        var urlSet = false
        var action: AssetAction?
        var url: String?
        reader.beginObject()
        action = null
        url = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    action = nullableAssetActionAdapter.fromJson(reader)
                    actionSet = true
                }

                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    urlSet = true
                }

                -1 -> {
                    // The name and its value are both skipped for keys outside options, so unknown
                    // fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"url": "x"}, only url is assigned, and action keeps the value the constructor
        // gave it.
        return UrlMapping().apply {
            this.action = if (actionSet) action else this.action
            this.url = if (urlSet) url else this.url
        }
    }

    override fun toJson(writer: JsonWriter, value: UrlMapping?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written even when their values are null, and always in the same order.
        writer.beginObject()
        writer.name("action")
        nullableAssetActionAdapter.toJson(writer, value.action)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
