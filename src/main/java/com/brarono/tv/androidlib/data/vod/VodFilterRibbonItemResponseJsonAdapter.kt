/*
 * Converts VodFilterRibbonItemResponse to and from JSON objects with the keys pageCount,
 * ribbonItems and totalCount. The ribbon list uses a Moshi adapter for List<RibbonAsset> that
 * accepts null. The two counts share a primitive Int adapter and must not be null. Reading starts
 * from a default instance and copies only the keys that were present, so missing counts stay 0 and
 * a missing list stays null. Writing emits all three keys in the same order as the option names.
 */
package com.brarono.tv.androidlib.data.vod

import com.brarono.tv.androidlib.data.page.RibbonAsset
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * JSON adapter for [VodFilterRibbonItemResponse].
 */
class VodFilterRibbonItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VodFilterRibbonItemResponse>() {
    /**
     * selectName indices follow this order: 0 for pageCount, 1 for ribbonItems and 2 for
     * totalCount, and the when branches rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageCount", "ribbonItems", "totalCount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "pageCount")
    /**
     * How each element is read is left to whatever RibbonAsset adapter Moshi supplies.
     */
    private val nullableListOfRibbonAssetAdapter: JsonAdapter<List<RibbonAsset>?> = moshi.adapter(Types.newParameterizedType(
        List::class.java, RibbonAsset::class.java), emptySet(), "ribbonItems")

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("VodFilterRibbonItemResponse").append(')')
        }
    }

    @Throws(IOException::class, JsonDataException::class)
    override fun fromJson(reader: JsonReader): VodFilterRibbonItemResponse? {
        // Null counts mean the key was not seen, while ribbonItems needs its own flag because null
        // is a valid list value.
        var pageCount: Int? = null
        var ribbonItems: List<RibbonAsset>? = null
        var ribbonItemsSet = false
        var totalCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pageCount", "pageCount", reader)
                }
                1 -> {
                    ribbonItems = nullableListOfRibbonAssetAdapter.fromJson(reader)
                    ribbonItemsSet = true
                }
                2 -> {
                    // A JSON null for totalCount throws a JsonDataException instead of leaving the
                    // default 0.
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
        // Example: {"ribbonItems":null,"pageCount":2,"x":1} gives pageCount 2, ribbonItems null
        // and totalCount 0, and the unknown key x is skipped.
        return VodFilterRibbonItemResponse().apply {
            if (pageCount != null) {
                this.pageCount = pageCount
            }
            if (ribbonItemsSet) {
                this.ribbonItems = ribbonItems
            }
            if (totalCount != null) {
                this.totalCount = totalCount
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodFilterRibbonItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both counts are written as plain numbers, while ribbonItems may be written as null.
        writer.beginObject()
        writer.name("pageCount")
        intAdapter.toJson(writer, value_.pageCount)
        writer.name("ribbonItems")
        nullableListOfRibbonAssetAdapter.toJson(writer, value_.ribbonItems)
        writer.name("totalCount")
        intAdapter.toJson(writer, value_.totalCount)
        writer.endObject()
    }
}
