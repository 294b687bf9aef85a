/*
 * Converts VodPriceBundleResponse objects to and from JSON with Moshi, using delegate adapters
 * fetched once from the supplied Moshi at construction. Reading matches each key by its index in a
 * fixed option table, hands the value to the matching delegate, records that the key appeared, and
 * skips unknown keys. Only keys that appeared overwrite the property values of a freshly
 * constructed instance. Writing emits all four keys in a fixed alphabetical order and rejects a
 * null root object.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION", "unused", "NAME_SHADOWING", "RedundantExplicitType", "LocalVariableName")
class VodPriceBundleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VodPriceBundleResponse>() {

    /**
     * The positions here are the numbers the when in fromJson switches on: bundleId is 0, image 1,
     * resolutions 2 and title 3. Reordering this list without reordering the branches would put
     * values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "bundleId",
            "image",
            "resolutions",
            "title"
    )

    /**
     * One nullable String adapter serves bundleId, image and title alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "bundleId")

    /**
     * The parameterized List<Resolution> type makes Moshi return a collection adapter that hands
     * each element to whatever adapter it resolves for Resolution.
     */
    private val nullableListOfResolutionAdapter: JsonAdapter<List<Resolution>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Resolution::class.java), emptySet(), "resolutions")

    override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(").append("VodPriceBundleResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): VodPriceBundleResponse {
        // Each _set flag tells an absent key apart from one present with an explicit JSON null.
        // Both leave the local at null, but only the present key is copied onto the result.
        var bundleId_set = false
        var bundleId: String? = null
        var image_set = false
        var image: String? = null
        var resolutions_set = false
        var resolutions: List<Resolution>? = null
        var title_set = false
        var title: String? = null
        reader.run {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        bundleId = nullableStringAdapter.fromJson(this)
                        bundleId_set = true
                    }
                    1 -> {
                        image = nullableStringAdapter.fromJson(this)
                        image_set = true
                    }
                    2 -> {
                        resolutions = nullableListOfResolutionAdapter.fromJson(this)
                        resolutions_set = true
                    }
                    3 -> {
                        title = nullableStringAdapter.fromJson(this)
                        title_set = true
                    }
                    -1 -> {
                        // selectName gives -1 for any key outside options, so the name and its
                        // whole value, nested objects included, are consumed and the reader lands
                        // on the next key.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
        }
        return VodPriceBundleResponse().apply {
            // If the key was missing, the property keeps whatever the no-arg constructor gave it.
            // If it was present, even as null, the parsed value replaces it.
            this.bundleId = if (bundleId_set) bundleId else this.bundleId
            this.image = if (image_set) image else this.image
            this.resolutions = if (resolutions_set) resolutions else this.resolutions
            this.title = if (title_set) title else this.title
        }
    }

    override fun toJson(writer: JsonWriter, value_: VodPriceBundleResponse?) {
        // Individual property values may be null, but the object itself must not be.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("bundleId")
            nullableStringAdapter.toJson(this, value_.bundleId)
            name("image")
            nullableStringAdapter.toJson(this, value_.image)
            name("resolutions")
            nullableListOfResolutionAdapter.toJson(this, value_.resolutions)
            name("title")
            nullableStringAdapter.toJson(this, value_.title)
            endObject()
        }
    }
}
