/*
 * Converts AnonymousConfig to and from JSON, using one Moshi adapter per value type built in the
 * constructor. fromJson records in a bit mask which of the four keys appeared. When all four
 * appeared it calls the primary constructor directly; otherwise it reflectively calls the Kotlin
 * synthetic defaults constructor, so absent properties get their declared defaults. That
 * constructor is looked up once and cached in a volatile field shared across calls. toJson writes
 * all four keys in declaration order.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.profile.Catalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AnonymousConfigJsonAdapter(moshi: Moshi) :
        JsonAdapter<AnonymousConfig>() {

    /**
     * Each key's position here is the branch number that selectName yields in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("catalogs", "defaultCatalogId",
            "defaultProfileId", "defaultEntitlementId")

    private val nullableListOfCatalogAdapter: JsonAdapter<MutableList<Catalog>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Catalog::class.java), emptySet(),
                    "catalogs")

    /**
     * This one String adapter is shared by all three id properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "defaultCatalogId")

    /**
     * Volatile, so a constructor cached by one thread is visible to other threads; if two threads
     * race, the constructor is simply looked up twice.
     */
    @Volatile
    private var constructorRef: Constructor<AnonymousConfig>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AnonymousConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): AnonymousConfig {
        var catalogs: MutableList<Catalog>? = null
        var defaultCatalogId: String? = null
        var defaultProfileId: String? = null
        var defaultEntitlementId: String? = null
        // Each property read clears its bit; any bit still set means that default value is used
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    catalogs = nullableListOfCatalogAdapter.fromJson(reader)
                    // Clearing bit 0 marks catalogs as present; bits 1 to 3 do the same for the
                    // three ids, in order.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    defaultCatalogId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    defaultProfileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    defaultEntitlementId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four low bits were cleared, that is, every key appeared. If only
        // catalogs was read, the mask is 0xfffffffe, so bits 1 to 3 stay set and the defaults
        // constructor gives those three ids null.
        if (mask0 == 0xfffffff0.toInt()) {
            return AnonymousConfig(
                    catalogs,
                    defaultCatalogId,
                    defaultProfileId,
                    defaultEntitlementId
            )
        } else {
            var localConstructor: Constructor<AnonymousConfig>? = constructorRef
            if (localConstructor == null) {
                // The synthetic constructor takes the four values, the mask of properties to
                // default, and a marker parameter; the trailing null passed below fills the marker
                // slot.
                localConstructor = AnonymousConfig::class.java.getDeclaredConstructor(MutableList::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                    catalogs,
                    defaultCatalogId,
                    defaultProfileId,
                    defaultEntitlementId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AnonymousConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in " + ".nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("catalogs")
        nullableListOfCatalogAdapter.toJson(writer, value_.catalogs)
        writer.name("defaultCatalogId")
        nullableStringAdapter.toJson(writer, value_.defaultCatalogId)
        writer.name("defaultProfileId")
        nullableStringAdapter.toJson(writer, value_.defaultProfileId)
        writer.name("defaultEntitlementId")
        nullableStringAdapter.toJson(writer, value_.defaultEntitlementId)
        writer.endObject()
    }
}
