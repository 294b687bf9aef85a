/*
 * Converts VodSubscription to and from JSON with Moshi for the keys products, streamId and type.
 * fromJson decodes each known key through a delegate adapter and records that it was seen. It then
 * builds a default VodSubscription and overwrites only the seen fields. toJson writes the three
 * keys in a fixed order through the same delegates.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused", "CascadeIf", "LocalVariableName")
class VodSubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<VodSubscription>() {

    /**
     * selectName returns the index of the matching name here (0, 1 or 2), and the when branches in
     * fromJson depend on it, so reordering these names means reordering those branches.
     */
    private val options = JsonReader.Options.of("products", "streamId", "type")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "products"
    )
    /**
     * Shared by streamId and type, which are both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "streamId")

    override fun fromJson(reader: JsonReader): VodSubscription {
        var products: List<String>? = null
        var streamId: String? = null
        var type: String? = null
        // The flags tell an absent key from an explicit null: {"type":null} sets type to null,
        // while a missing type keeps the constructor default.
        var productsSet = false
        var streamIdSet = false
        var typeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    products = nullableListOfStringAdapter.fromJson(reader)
                    productsSet = true
                }
                1 -> {
                    streamId = nullableStringAdapter.fromJson(reader)
                    streamIdSet = true
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value must be consumed, so that the next
                    // selectName starts at a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VodSubscription().also {
            it.products = if (productsSet) products else it.products
            it.streamId = if (streamIdSet) streamId else it.streamId
            it.type = if (typeSet) type else it.type
        }
    }

    override fun toJson(writer: JsonWriter, value: VodSubscription?) {
        // A null object cannot be written here; callers that need null use nullSafe().
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        nullableListOfStringAdapter.toJson(writer, value.products)
        writer.name("streamId")
        nullableStringAdapter.toJson(writer, value.streamId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("VodSubscription").append(')')
    }
}
