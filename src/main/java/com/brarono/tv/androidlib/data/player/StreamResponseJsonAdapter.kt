/*
 * Reads and writes a StreamResponse as a JSON object with the keys asset, keepalive, lifetime and
 * sid. Each key is matched by its position in the options table and decoded through a nullable
 * adapter fetched from Moshi at construction. A flag records that the key was seen. Only flagged
 * fields are copied onto a new StreamResponse. Writing emits all four keys in alphabetical order.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StreamResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<StreamResponse>() {
    /**
     * The branch numbers in fromJson are positions in this list. Reordering the list without
     * changing the when branches would swap fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("asset", "keepalive", "lifetime", "sid")

    private val nullableStreamAssetAdapter: JsonAdapter<StreamAsset?> =
        moshi.adapter(StreamAsset::class.java, emptySet(), "asset")
    /**
     * The boxed Integer type lets a JSON null decode to null instead of failing. One instance
     * serves both keepalive and lifetime.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "keepalive")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sid")

    override fun toString(): String {
        return buildString(capacity = 36) {
            append("GeneratedJsonAdapter(").append("StreamResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StreamResponse? {
        var asset: StreamAsset? = null
        var keepalive: Int? = null
        var lifetime: Int? = null
        var sid: String? = null
        var assetSet = false
        var keepaliveSet = false
        var lifetimeSet = false
        var sidSet = false

        with(reader) {
            // This method never returns null, so a top-level JSON null fails here at beginObject
            // unless the adapter is wrapped in nullSafe().
            beginObject()
            while (hasNext()) {
                // If a key repeats, it is decoded again and the last value wins.
                when (selectName(options)) {
                    0 -> {
                        asset = nullableStreamAssetAdapter.fromJson(reader)
                        assetSet = true
                    }
                    1 -> {
                        keepalive = nullableIntAdapter.fromJson(reader)
                        keepaliveSet = true
                    }
                    2 -> {
                        lifetime = nullableIntAdapter.fromJson(reader)
                        lifetimeSet = true
                    }
                    3 -> {
                        sid = nullableStringAdapter.fromJson(reader)
                        sidSet = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        // Absent keys keep the constructor defaults. For {"sid":"a"}, lifetime and keepalive stay
        // 0, while {"lifetime":null} sets lifetime to null.
        return StreamResponse().also {
            it.asset = if (assetSet) asset else it.asset
            it.keepalive = if (keepaliveSet) keepalive else it.keepalive
            it.lifetime = if (lifetimeSet) lifetime else it.lifetime
            it.sid = if (sidSet) sid else it.sid
        }
    }


    override fun toJson(writer: JsonWriter, value_: StreamResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("asset")
            nullableStreamAssetAdapter.toJson(writer, value_.asset)
            name("keepalive")
            nullableIntAdapter.toJson(writer, value_.keepalive)
            name("lifetime")
            nullableIntAdapter.toJson(writer, value_.lifetime)
            name("sid")
            nullableStringAdapter.toJson(writer, value_.sid)
            endObject()
        }
    }
}
