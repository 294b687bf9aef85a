/*
 * Converts VodUpsellProduct to and from JSON with Moshi for the keys image, name, preference and
 * productId. The three strings are nullable and tracked with seen flags. preference is a non-null
 * Int: a null from its delegate fails the read, while an absent key leaves the constructor's
 * default. toJson writes all four keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("CascadeIf", "unused")
class VodUpsellProductJsonAdapter(moshi: Moshi) : JsonAdapter<VodUpsellProduct>() {

    private val options = JsonReader.Options.of("image", "name", "preference", "productId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "image")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "preference")

    override fun fromJson(reader: JsonReader): VodUpsellProduct {
        var image: String? = null
        var name: String? = null
        var preference: Int? = null
        var productId: String? = null
        var imageSet = false
        var nameSet = false
        var productIdSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    imageSet = true
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                2 -> {
                    // preference needs no seen flag because a null result throws an error naming
                    // the field and reader path, so a null variable after the loop only means the
                    // key was absent.
                    preference = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "preference", "preference", reader)
                }
                3 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    productIdSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VodUpsellProduct().also {
            // Only keys present in the input replace constructor defaults: {"image":null} clears
            // image, while a missing image keeps the default.
            it.image = if (imageSet) image else it.image
            it.name = if (nameSet) name else it.name
            // Without a preference key the default stays; {"preference":3} stores 3.
            it.preference = preference ?: it.preference
            it.productId = if (productIdSet) productId else it.productId
        }
    }

    override fun toJson(writer: JsonWriter, value: VodUpsellProduct?) {
        // A null object cannot be written here; callers that need null use nullSafe().
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("preference")
        intAdapter.toJson(writer, value.preference)
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value.productId)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VodUpsellProduct").append(')')
    }
}
