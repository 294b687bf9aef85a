/*
 * Converts VodFilterResponse to and from JSON objects with the keys assets, pageCount and
 * totalCount. The asset list goes through a Moshi adapter for List<Vod> that accepts null. Both
 * counts share a primitive Int adapter, and a JSON null for either count ends reading with a
 * JsonDataException. fromJson starts from a default VodFilterResponse and overwrites only the keys
 * it read, while toJson writes all three keys.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * JSON adapter for [VodFilterResponse].
 */
class VodFilterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VodFilterResponse>() {
    /**
     * selectName indices follow this order: 0 for assets, 1 for pageCount and 2 for totalCount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assets", "pageCount", "totalCount")

    private val nullableListOfVodAdapter: JsonAdapter<List<Vod>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Vod::class.java), emptySet(), "assets")
    /**
     * Primitive int type, so a JSON null is rejected rather than read as a missing count; it is
     * shared by pageCount and totalCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "pageCount")

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("VodFilterResponse").append(')')
        }
    }

    @Throws(IOException::class, JsonDataException::class)
    override fun fromJson(reader: JsonReader): VodFilterResponse? {
        var assets: List<Vod>? = null
        var assetsSet = false
        // Counts need no Set flag because a count that has been read is never null, so non-null
        // itself means the key was present.
        var pageCount: Int? = null
        var totalCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assets = nullableListOfVodAdapter.fromJson(reader)
                    assetsSet = true
                }
                1 -> {
                    // A null here throws a JsonDataException naming pageCount, so a partly read
                    // object is never returned.
                    pageCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pageCount", "pageCount", reader)
                }
                2 -> {
                    totalCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("totalCount", "totalCount", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"totalCount":5} yields assets null and pageCount 0 from the class defaults,
        // and totalCount 5.
        return VodFilterResponse().apply {
            if (assetsSet) {
                this.assets = assets
            }
            if (pageCount != null) {
                this.pageCount = pageCount
            }
            if (totalCount != null) {
                this.totalCount = totalCount
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodFilterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assets")
        nullableListOfVodAdapter.toJson(writer, value_.assets)
        writer.name("pageCount")
        // Counts are always written as numbers, including 0 when the key was absent on input.
        intAdapter.toJson(writer, value_.pageCount)
        writer.name("totalCount")
        intAdapter.toJson(writer, value_.totalCount)
        writer.endObject()
    }
}
