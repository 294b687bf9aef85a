/*
 * Converts CustomCmsBanner to and from JSON by handing each field to a Moshi adapter that is
 * looked up once, when this adapter is built. fromJson matches the object's names against a fixed
 * option list and gathers the values in locals. It records in a bit mask which fields that have
 * defaults were present. It then calls the constructor directly, or, if a defaulted field was
 * absent, a defaults constructor that it finds by reflection and caches. toJson writes all seven
 * fields in declaration order.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [CustomCmsBanner].
 */
internal class CustomCmsBannerJsonAdapter(moshi: Moshi) : JsonAdapter<CustomCmsBanner>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the when branches in fromJson and the constructor's parameter order, whose positions
     * are also the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image", "time",
            "action", "size", "video", "overlay")

    /**
     * Every field adapter is resolved from the given Moshi once and reused for all reads and
     * writes; the third argument names the property.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "image")

    /**
     * javaObjectType requests the boxed Integer adapter, so that a JSON null can come back as a
     * null time.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "time")

    private val assetActionAdapter: JsonAdapter<AssetAction> = moshi.adapter(AssetAction::class.java,
            emptySet(), "action")

    private val customCmsBannerSizeAdapter:
            JsonAdapter<CustomCmsBannerSize> = moshi.adapter(CustomCmsBannerSize::class.java,
            emptySet(), "size")

    private val nullableCustomCmsBannerVideoAdapter:
            JsonAdapter<CustomCmsBannerVideo?> = moshi.adapter(CustomCmsBannerVideo::class.java,
            emptySet(), "video")

    private val nullableCustomCmsBannerOverlayAdapter:
            JsonAdapter<CustomCmsBannerOverlay?> = moshi.adapter(CustomCmsBannerOverlay::class.java,
            emptySet(), "overlay")

    @Volatile
    private var constructorRef: Constructor<CustomCmsBanner>? = null

    override fun toString(): String {
        return StringBuilder(37)
                .append("GeneratedJsonAdapter(").append("CustomCmsBanner").append(')')
                .toString()
    }

    /**
     * Unknown names are skipped, an explicit null for image, action or size throws unexpectedNull,
     * and a missing one throws missingProperty when the banner is built.
     */
    override fun fromJson(reader: JsonReader): CustomCmsBanner? {
        // All bits start set. Bit 0 (id) and bit 2 (time) are cleared when those names appear, so
        // a bit still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        var id: String? = null
        var image: String? = null
        // Required fields carry a flag so the direct constructor path can tell a value that was
        // read apart from a name that never appeared.
        var imageSet = false
        var time: Int? = null
        var action: AssetAction? = null
        var actionSet = false
        var size: CustomCmsBannerSize? = null
        var sizeSet = false
        var video: CustomCmsBannerVideo? = null
        var overlay: CustomCmsBannerOverlay? = null
        while (reader.hasNext()) {
            // A result of -1 means the name is not in options, so both the name and its value are
            // skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so id is then passed as null
                    // instead of defaulted.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    image = stringAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                    imageSet = true
                }
                2 -> {
                    time = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    action = assetActionAdapter.fromJson(reader)
                    if (action == null) {
                        throw Util.unexpectedNull("action", "action", reader)
                    }
                    actionSet = true
                }
                4 -> {
                    size = customCmsBannerSizeAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                    sizeSet = true
                }
                5 -> {
                    // There is no mask bit for video or overlay: they have no default, so an
                    // absent value stays null and is passed as null.
                    video = nullableCustomCmsBannerVideoAdapter.fromJson(reader)
                }
                6 -> {
                    overlay = nullableCustomCmsBannerOverlayAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xfffffffa is all ones with bits 0 and 2 cleared. For example, JSON with id but no time
        // leaves mask0 at 0xfffffffe, so the reflective path runs and time takes its default.
        if (mask0 == 0xfffffffa.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CustomCmsBanner(
                    id = id,
                    image = if (imageSet) image as String else throw Util.missingProperty("image",
                            "image", reader),
                    time = time,
                    action = if (actionSet) action as AssetAction else throw Util.missingProperty(
                            "action", "action", reader),
                    size = if (sizeSet) size as CustomCmsBannerSize else throw Util.missingProperty(
                            "size", "size", reader),
                    video = video,
                    overlay = overlay)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CustomCmsBanner> = this.constructorRef ?:
                CustomCmsBanner::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Integer::class.java, AssetAction::class.java,
                        CustomCmsBannerSize::class.java, CustomCmsBannerVideo::class.java,
                        CustomCmsBannerOverlay::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stored so that later reads skip the reflective lookup.
                    this.constructorRef = it
                }
            // The mask follows the seven fields, and then comes null for the marker parameter; a
            // required field left null throws before the call.
            return localConstructor.newInstance(
                    id, image ?: throw Util.missingProperty("image", "image", reader),
                    time, action ?: throw Util.missingProperty("action", "action", reader),
                    size ?: throw Util.missingProperty("size", "size", reader), video, overlay,
                    mask0, /*DefaultConstructorMarker*/null)
        }
    }

    /**
     * Writes each field under its JSON name in declaration order, passing null values to the
     * nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: CustomCmsBanner?) {
        // Null banners are rejected here; callers that need null output must wrap this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("time")
        nullableIntAdapter.toJson(writer, value_.time)
        writer.name("action")
        assetActionAdapter.toJson(writer, value_.action)
        writer.name("size")
        customCmsBannerSizeAdapter.toJson(writer, value_.size)
        writer.name("video")
        nullableCustomCmsBannerVideoAdapter.toJson(writer, value_.video)
        writer.name("overlay")
        nullableCustomCmsBannerOverlayAdapter.toJson(writer, value_.overlay)
        writer.endObject()
    }
}
