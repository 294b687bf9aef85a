/*
 * Reads and writes LoginSessionDevice as a JSON object with the keys entitlementId, features, id
 * and type. Strings, a string list and a Platform value each go through an adapter fetched once
 * from Moshi at construction. fromJson records values and Set flags while scanning, then builds
 * the device afterwards. toJson emits the four keys in the same alphabetical order as options.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LoginSessionDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSessionDevice>() {
    /**
     * The index of each name here is the number matched in fromJson: entitlementId 0, features 1,
     * id 2, type 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entitlementId", "features", "id", "type")
    /**
     * Shared by both string properties, entitlementId and id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "entitlementId")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "features")
    /**
     * type is decoded by whatever adapter Moshi resolves for Platform, so the accepted spellings
     * are set there, not here.
     */
    private val nullablePlatformAdapter: JsonAdapter<Platform?> = moshi.adapter(Platform::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): LoginSessionDevice {
        var entitlementIdValue: String? = null
        var entitlementIdSet = false
        var featuresValue: List<String>? = null
        var featuresSet = false
        var idValue: String? = null
        var idSet = false
        var typeValue: Platform? = null
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are discarded together with their values. Known names are
            // read in any order in which the JSON lists them.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    entitlementIdValue = this.nullableStringAdapter.fromJson(reader)
                    entitlementIdSet = true
                }
                1 -> {
                    featuresValue = this.nullableListOfStringAdapter.fromJson(reader)
                    featuresSet = true
                }
                2 -> {
                    idValue = this.nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                3 -> {
                    typeValue = this.nullablePlatformAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject, so a parse that throws part-way yields no
        // partially filled device.
        val result = LoginSessionDevice()
        // A missing key keeps the constructor's value, while an explicit null is copied in as
        // null.
        result.entitlementId =  if(entitlementIdSet) entitlementIdValue  else result.entitlementId
        result.features =  if(featuresSet) featuresValue  else result.features
        result.id =  if(idSet) idValue  else result.id
        result.type =  if(typeSet) typeValue  else result.type
        return result
    }

    override fun toJson(writer: JsonWriter, value: LoginSessionDevice?) {
        // Throws instead of writing null; wrap with nullSafe() to allow a null device.
        @Suppress("UNCHECKED_CAST") if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("entitlementId")
        this.nullableStringAdapter.toJson(writer, value.entitlementId)
        writer.name("features")
        this.nullableListOfStringAdapter.toJson(writer, value.features)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("type")
        this.nullablePlatformAdapter.toJson(writer, value.type)
        writer.endObject()
}

    override fun toString(): String {
        // Capacity 40 is 21 for "GeneratedJsonAdapter(" plus 18 for "LoginSessionDevice" plus 1
        // for ')'.
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("LoginSessionDevice").append(')')
        return sb.toString()
    }
}
