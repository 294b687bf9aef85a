/*
 * Converts JSON to ActionExtraPage and back through Moshi. fromJson collects pageType and
 * properties and records in mask0 whether properties was present. It then calls the constructor
 * directly, or, when properties is absent, uses a cached reflective constructor that lets the
 * class apply its emptyList default. pageType is required in both paths, and toJson writes both
 * fields in fixed order.
 */
package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ActionExtraPage].
 */
internal class ActionExtraPageJsonAdapter(moshi: Moshi) : JsonAdapter<ActionExtraPage>() {
    /**
     * Index 0 is pageType and 1 is properties, matching the when branches. Any other name yields
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageType", "properties")

    private val pageTypeAdapter: JsonAdapter<PageType> = moshi.adapter(PageType::class.java,
        emptySet(), "pageType")

    private val listOfPagePropertyAdapter: JsonAdapter<List<PageProperty>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PageProperty::class.java),
        emptySet(), "properties")

    /**
     * Volatile so that a constructor stored by one thread is seen by the others. Racing threads
     * may each look it up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<ActionExtraPage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ActionExtraPage)"

    override fun fromJson(reader: JsonReader): ActionExtraPage {
        var pageType: PageType? = null
        var properties: List<PageProperty>? = null
        // All bits start set. Clearing bit 1 (value 2) marks properties as supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageType = pageTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("pageType", "pageType", reader)
                }
                1 -> {
                    properties = listOfPagePropertyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("properties", "properties", reader)
                    // -1 and ~2 gives -3, the value tested after the loop.
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means properties was read, so both arguments are known and the plain constructor
        // suffices. The cast only narrows the nullable local.
        if (mask0 == -3) {
            return ActionExtraPage(
                    pageType = pageType ?: throw Util.missingProperty("pageType", "pageType",
        reader),
                    properties = properties as List<PageProperty>
            )
        } else {
            // Missing defaulted properties go through the synthetic default-arguments constructor.
            val localConstructor: Constructor<ActionExtraPage> = this.constructorRef ?: ActionExtraPage::class.java
                    .getDeclaredConstructor(PageType::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // properties is passed as null with bit 1 still set in mask0, so the constructor
            // substitutes its default. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
                    properties,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null value is refused. Otherwise both names are written, even if properties is an empty
     * list.
     */
    override fun toJson(writer: JsonWriter, value_: ActionExtraPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageType")
        pageTypeAdapter.toJson(writer, value_.pageType)
        writer.name("properties")
        listOfPagePropertyAdapter.toJson(writer, value_.properties)
        writer.endObject()
    }
}
