/*
 * Converts LoginSessionCustomer to and from JSON through Moshi. fromJson reads the object in one
 * pass. It matches each key against options, hands the value to a string or CustomerFeature-list
 * adapter, and then copies into a new LoginSessionCustomer only the fields whose keys appeared.
 * toJson writes all four keys in a fixed alphabetical order. A key's position in options is its
 * branch number in fromJson's when, so the two must change together.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LoginSessionCustomerJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSessionCustomer>() {
    /**
     * Keys are matched by position: displayName 0, features 1, id 2, loginName 3. Reordering this
     * list without renumbering the when branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("displayName", "features", "id", "loginName")
    /**
     * One string adapter serves displayName, id and loginName alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "displayName")
    private val nullableListOfCustomerFeatureAdapter: JsonAdapter<List<CustomerFeature>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CustomerFeature::class.java), emptySet(), "features")

    override fun fromJson(reader: JsonReader): LoginSessionCustomer {
        var displayNameValue: String? = null
        // Each Set flag tells a key given as JSON null, which makes the field null, apart from a
        // missing key, which leaves the field as the constructor made it.
        var displayNameSet = false
        var featuresValue: List<CustomerFeature>? = null
        var featuresSet = false
        var idValue: String? = null
        var idSet = false
        var loginNameValue: String? = null
        var loginNameSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one.
                    displayNameValue = this.nullableStringAdapter.fromJson(reader)
                    displayNameSet = true
                }
                1 -> {
                    featuresValue = this.nullableListOfCustomerFeatureAdapter.fromJson(reader)
                    featuresSet = true
                }
                2 -> {
                    idValue = this.nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                3 -> {
                    loginNameValue = this.nullableStringAdapter.fromJson(reader)
                    loginNameSet = true
                }
            }
        }
        reader.endObject()
        val result = LoginSessionCustomer()
        result.displayName =  if(displayNameSet) displayNameValue  else result.displayName
        result.features =  if(featuresSet) featuresValue  else result.features
        result.id =  if(idSet) idValue  else result.id
        result.loginName =  if(loginNameSet) loginNameValue  else result.loginName
        return result
    }

    override fun toJson(writer: JsonWriter, value: LoginSessionCustomer?) {
        // A null input is rejected rather than written as JSON null. Callers that need null output
        // must wrap this adapter with nullSafe().
        @Suppress("UNCHECKED_CAST") if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("displayName")
        this.nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("features")
        this.nullableListOfCustomerFeatureAdapter.toJson(writer, value.features)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("loginName")
        this.nullableStringAdapter.toJson(writer, value.loginName)
        writer.endObject()
}

    override fun toString(): String {
        // 42 is the exact final length: 21 for "GeneratedJsonAdapter(", 20 for
        // "LoginSessionCustomer" and 1 for ')'.
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("LoginSessionCustomer").append(')')
        return sb.toString()
    }
}
