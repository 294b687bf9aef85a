/*
 * Reads and writes DeviceCommandActionPlay as a JSON object with six keys. The four string keys
 * share one string adapter, bookmark uses a boxed Int adapter, and type uses whatever adapter
 * Moshi resolves for AssetType. fromJson tracks both the value and the presence of each key, then
 * fills a default instance. toJson writes all six keys in the same order as the options list.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceCommandActionPlayJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceCommandActionPlay>() {
    /**
     * A name's index in this list is its branch number in fromJson, from bookmark at 0 to type at
     * 5; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookmark", "catalogId", "id",
        "initiator", "profileId", "type")

    /**
     * javaObjectType requests the boxed Integer, so a JSON null reads as null; a fractional or
     * out-of-range number fails when read.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "bookmark")

    /**
     * Reused for all four string keys, not just catalogId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "catalogId")

    private val nullableAssetTypeAdapter: JsonAdapter<AssetType?> = moshi.adapter(AssetType::class.java, emptySet<Annotation>(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceCommandActionPlay)"

    override fun fromJson(
        reader: JsonReader
    ): DeviceCommandActionPlay {
        var bookmark: Int? = null
        var catalogId: String? = null
        var id: String? = null
        var initiator: String? = null
        var profileId: String? = null
        var type: AssetType? = null
        var bookmark_set = false
        var catalogId_set = false
        var id_set = false
        var initiator_set = false
        var profileId_set = false
        var type_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"id":"a","type":null,"x":1}, id takes branch 2, type takes branch 5 with a null
            // value, and x returns -1 and is skipped.
            when (reader.selectName(options)) {
                0 -> {
                    bookmark = nullableIntAdapter.fromJson(reader)
                    bookmark_set = true
                }
                1 -> {
                    catalogId = nullableStringAdapter.fromJson(reader)
                    catalogId_set = true
                }
                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                3 -> {
                    initiator = nullableStringAdapter.fromJson(reader)
                    initiator_set = true
                }
                4 -> {
                    profileId = nullableStringAdapter.fromJson(reader)
                    profileId_set = true
                }
                5 -> {
                    type = nullableAssetTypeAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val _result = DeviceCommandActionPlay()
        // Every property of DeviceCommandActionPlay starts as null, so an absent key and an
        // explicit null end up the same; the set flags matter only if a default changes.
        _result.bookmark = if (bookmark_set) bookmark else _result.bookmark
        _result.catalogId = if (catalogId_set) catalogId else _result.catalogId
        _result.id = if (id_set) id else _result.id
        _result.initiator = if (initiator_set) initiator else _result.initiator
        _result.profileId = if (profileId_set) profileId else _result.profileId
        _result.type = if (type_set) type else _result.type
        return _result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceCommandActionPlay?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written even when the property is null; whether such a name appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("bookmark")
        nullableIntAdapter.toJson(writer, value_.bookmark)
        writer.name("catalogId")
        nullableStringAdapter.toJson(writer, value_.catalogId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("initiator")
        nullableStringAdapter.toJson(writer, value_.initiator)
        writer.name("profileId")
        nullableStringAdapter.toJson(writer, value_.profileId)
        writer.name("type")
        nullableAssetTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
