/*
 * Converts a ChannelRightDeviceType to and from a JSON object with the keys deviceType and rights,
 * using delegate adapters taken from the Moshi instance at construction. Reading walks the
 * object's names and hands each known value to its delegate. Unknown names are skipped. It then
 * builds a new ChannelRightDeviceType and overwrites only the fields whose key was present.
 * Writing puts both keys out in a fixed order and passes even null values to the delegates.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChannelRightDeviceTypeJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelRightDeviceType>() {
    /**
     * selectName returns the index of a matched name in this list (0 for deviceType, 1 for rights)
     * or -1 for any other name, so the order here must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceType", "rights")

    private val nullablePlatformAdapter: JsonAdapter<Platform?> = moshi.adapter(Platform::class.java, emptySet(), "deviceType")

    private val nullableListOfPlayRightAdapter: JsonAdapter<List<PlayRight>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PlayRight::class.java), emptySet(), "rights")

    override fun toString(): String = "GeneratedJsonAdapter(${"ChannelRightDeviceType"})"

    override fun fromJson(reader: JsonReader): ChannelRightDeviceType {
        var result0: Platform? = null
        var result1: List<PlayRight>? = null
        // The set flags tell an absent key apart from an explicit null. For {"rights":null},
        // rights becomes null while deviceType keeps whatever default ChannelRightDeviceType()
        // gives it.
        var set0 = false
        var set1 = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    // 0: deviceType
                    0 -> {
                        result0 = nullablePlatformAdapter.fromJson(reader)
                        set0 = true
                    }
                    // 1: rights
                    1 -> {
                        result1 = nullableListOfPlayRightAdapter.fromJson(reader)
                        set1 = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        // Both the name and its value must be consumed, or the reader would be
                        // left mid-entry. For {"extra":[1,2]} the whole array is discarded.
                        reader.skipValue()
                    }
                }
        }
        reader.endObject()
        // The object is made with the no-argument constructor and then patched, because both
        // fields are mutable properties rather than constructor parameters.
        return ChannelRightDeviceType().apply { 
             	this.deviceType = if (set0) result0 else this.deviceType
             	this.rights = if (set1) result1 else this.rights
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelRightDeviceType?) {
        // A null value fails here instead of writing JSON null. Callers that need to handle null
        // must use the nullSafe() wrapper, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
            writer.name("deviceType")
            nullablePlatformAdapter.toJson(writer, value_.deviceType)
            writer.name("rights")
            nullableListOfPlayRightAdapter.toJson(writer, value_.rights)
        writer.endObject()
    }
}
