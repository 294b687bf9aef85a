/*
 * Moshi adapter that reads and writes a Channel3Catalog as a JSON object with channelNumber and
 * id. Reading walks the object's names through a prebuilt Options table, decodes each known field
 * with a nullable adapter and skips unknown names. Fields absent from the JSON keep the value a
 * freshly constructed Channel3Catalog holds. Writing emits both names, with null when a property
 * is null.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Channel3CatalogJsonAdapter(moshi: Moshi) : JsonAdapter<Channel3Catalog>() {
    private val options: JsonReader.Options
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int>
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String>
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("Channel3Catalog").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.brarono.tv.androidlib.data.epg.Channel3Catalog {
        var channelNumber: kotlin.Int? = null
        var id: kotlin.String? = null
        // The _set flags tell an explicit JSON null apart from a missing field. {"id":null} sets
        // id to null, while {} leaves the constructor's value.
        var channelNumber_set: kotlin.Boolean = false
        var id_set: kotlin.Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns an index into options: 0 for channelNumber, 1 for id, or -1 for
            // any other name.
            when (reader.selectName(options)) {
                0 -> {
                    channelNumber = nullableIntAdapter.fromJson(reader)
                    channelNumber_set = true
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: Channel3Catalog = Channel3Catalog().apply {
            this.channelNumber = if (channelNumber_set) channelNumber else this.channelNumber
            this.id = if (id_set) id else this.id
        }
        return result
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: Channel3Catalog?) {
        if (value_ == null) {
            // A null top-level value is rejected; wrapping the adapter with nullSafe() writes JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
        writer.beginObject()
        writer.name("channelNumber")
        nullableIntAdapter.toJson(writer, value_.channelNumber)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.endObject()
    }

    init {
        this.options = JsonReader.Options.of("channelNumber", "id")
        // Int::class.javaObjectType requests boxed Integer, whose standard adapter is null-safe,
        // so a JSON null decodes to null.
        this.nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, emptySet(), "channelNumber")
        this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "id")
    }
}
