/*
 * Converts CustomCmsPage to and from a JSON object keyed properties, categoryTags and rows,
 * delegating each value to a list adapter taken from Moshi at construction. Reading walks the
 * object once, skips unknown keys, keeps the last value of a repeated key and clears one mask bit
 * per key seen. With all three keys present it calls the plain constructor; otherwise it passes
 * the mask to a defaults constructor found by reflection and cached. Writing names all three keys
 * in that order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomCmsPageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CustomCmsPage>() {
    /**
     * Name order fixes the indexes selectName returns, 0 properties, 1 categoryTags, 2 rows, and
     * the when branches below rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("properties", "categoryTags", "rows")

    private val nullableListOfCustomPagePropertyAdapter: JsonAdapter<List<CustomPageProperty>?> =
        moshi.adapter<List<CustomPageProperty>?>(
            Types.newParameterizedType(List::class.java, CustomPageProperty::class.java),
            emptySet(), "properties",
        )
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "categoryTags",
        )
    private val nullableListOfCustomCmsRowAdapter: JsonAdapter<List<CustomCmsRow>?> =
        moshi.adapter<List<CustomCmsRow>?>(
            Types.newParameterizedType(List::class.java, CustomCmsRow::class.java),
            emptySet(), "rows",
        )

    /**
     * Filled on the first read that lacks a key; volatile so other threads see the stored
     * reference, though concurrent first reads may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<CustomCmsPage>? = null

    override fun fromJson(reader: JsonReader): CustomCmsPage {
        // Each bit still set marks a property absent from the JSON, so its default applies.
        var mask0 = -1
        var properties: List<CustomPageProperty>? = null
        var categoryTags: List<String>? = null
        var rows: List<CustomCmsRow>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    properties = nullableListOfCustomPagePropertyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    categoryTags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    rows = nullableListOfCustomCmsRowAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: all three keys clear bits 0, 1 and 2 of -1, giving 0xfffffff8; an explicit JSON
        // null still clears its bit. Only rows gives 0xfffffffb, whose set bits 0 and 1 make the
        // defaults constructor default properties and categoryTags.
        return if (mask0 == 0xfffffff8.toInt()) {
            CustomCmsPage(properties, categoryTags, rows)
        } else {
            // Some properties were missing: use the synthetic defaults constructor.
            val localConstructor: Constructor<CustomCmsPage> = this.constructorRef
                ?: CustomCmsPage::class.java.getDeclaredConstructor(
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(properties, categoryTags, rows, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CustomCmsPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("properties")
        nullableListOfCustomPagePropertyAdapter.toJson(writer, value_.properties)
        writer.name("categoryTags")
        nullableListOfStringAdapter.toJson(writer, value_.categoryTags)
        writer.name("rows")
        nullableListOfCustomCmsRowAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact length of the built text: 21 + 13 + 1 characters.
     */
    override fun toString() = buildString(35) {
        append("GeneratedJsonAdapter(").append("CustomCmsPage").append(')')
    }
}
