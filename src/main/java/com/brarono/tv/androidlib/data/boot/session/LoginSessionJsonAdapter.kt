/*
 * Converts the top-level LoginSession to and from JSON. Each of its six keys has its own Moshi
 * adapter. The customer, device and npvr objects, and the lists of analytics elements, strings and
 * stbs, are handed to whatever adapters Moshi resolves for those types. fromJson collects values
 * with Set flags and fills a fresh LoginSession only at the end. toJson writes every key
 * alphabetically, which differs from the declaration order in LoginSession.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LoginSessionJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSession>() {
    /**
     * The alphabetical order fixes the branch numbers: analytics 0, customer 1, device 2, npvr 3,
     * pushTopics 4, stbs 5. Adding a key means inserting it here and shifting every later branch
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("analytics", "customer", "device", "npvr", "pushTopics", "stbs")
    private val nullableListOfAnalyticsElementAdapter: JsonAdapter<List<AnalyticsElement>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AnalyticsElement::class.java), emptySet(), "analytics")
    /**
     * Nested objects are read through the adapter Moshi supplies for each type. How a
     * LoginSessionCustomer, LoginSessionDevice or LoginSessionNpvr is parsed therefore depends on
     * that adapter, not on this class.
     */
    private val nullableLoginSessionCustomerAdapter: JsonAdapter<LoginSessionCustomer?> = moshi.adapter(LoginSessionCustomer::class.java, emptySet(), "customer")
    private val nullableLoginSessionDeviceAdapter: JsonAdapter<LoginSessionDevice?> = moshi.adapter(LoginSessionDevice::class.java, emptySet(), "device")
    private val nullableLoginSessionNpvrAdapter: JsonAdapter<LoginSessionNpvr?> = moshi.adapter(LoginSessionNpvr::class.java, emptySet(), "npvr")
    /**
     * Used only for pushTopics, as a list of plain strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "pushTopics")
    /**
     * Each element of stbs is read by the adapter Moshi resolves for LoginSessionStb.
     */
    private val nullableListOfLoginSessionStbAdapter: JsonAdapter<List<LoginSessionStb>?> = moshi.adapter(Types.newParameterizedType(List::class.java, LoginSessionStb::class.java), emptySet(), "stbs")

    override fun fromJson(reader: JsonReader): LoginSession {
        var analyticsValue: List<AnalyticsElement>? = null
        var analyticsSet = false
        var customerValue: LoginSessionCustomer? = null
        var customerSet = false
        var deviceValue: LoginSessionDevice? = null
        var deviceSet = false
        var npvrValue: LoginSessionNpvr? = null
        var npvrSet = false
        var pushTopicsValue: List<String>? = null
        var pushTopicsSet = false
        var stbsValue: List<LoginSessionStb>? = null
        var stbsSet = false
        // The reader must be positioned at an object; any other token makes beginObject throw
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    analyticsValue = this.nullableListOfAnalyticsElementAdapter.fromJson(reader)
                    analyticsSet = true
                }
                1 -> {
                    customerValue = this.nullableLoginSessionCustomerAdapter.fromJson(reader)
                    customerSet = true
                }
                2 -> {
                    deviceValue = this.nullableLoginSessionDeviceAdapter.fromJson(reader)
                    deviceSet = true
                }
                3 -> {
                    npvrValue = this.nullableLoginSessionNpvrAdapter.fromJson(reader)
                    npvrSet = true
                }
                4 -> {
                    pushTopicsValue = this.nullableListOfStringAdapter.fromJson(reader)
                    pushTopicsSet = true
                }
                5 -> {
                    // A repeated key replaces the value read earlier, so with "stbs" listed twice
                    // only the second list survives.
                    stbsValue = this.nullableListOfLoginSessionStbAdapter.fromJson(reader)
                    stbsSet = true
                }
            }
        }
        reader.endObject()
        // LoginSession starts with every property null. So a missing key and an explicit null both
        // end as null here; the Set flags only matter if those defaults change.
        val result = LoginSession()
        result.analytics =  if(analyticsSet) analyticsValue  else result.analytics
        result.customer =  if(customerSet) customerValue  else result.customer
        result.device =  if(deviceSet) deviceValue  else result.device
        result.npvr =  if(npvrSet) npvrValue  else result.npvr
        result.pushTopics =  if(pushTopicsSet) pushTopicsValue  else result.pushTopics
        result.stbs =  if(stbsSet) stbsValue  else result.stbs
        return result
    }

    override fun toJson(writer: JsonWriter, value: LoginSession?) {
        // Null is refused here; nullSafe() is needed to serialise a null session.
        @Suppress("UNCHECKED_CAST") if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each name is written before its value, even when the value is null. Whether a null pair
        // reaches the output is left to the writer's null handling.
        writer.name("analytics")
        this.nullableListOfAnalyticsElementAdapter.toJson(writer, value.analytics)
        writer.name("customer")
        this.nullableLoginSessionCustomerAdapter.toJson(writer, value.customer)
        writer.name("device")
        this.nullableLoginSessionDeviceAdapter.toJson(writer, value.device)
        writer.name("npvr")
        this.nullableLoginSessionNpvrAdapter.toJson(writer, value.npvr)
        writer.name("pushTopics")
        this.nullableListOfStringAdapter.toJson(writer, value.pushTopics)
        writer.name("stbs")
        this.nullableListOfLoginSessionStbAdapter.toJson(writer, value.stbs)
        writer.endObject()
}

    override fun toString(): String {
        // 34 equals 21 for "GeneratedJsonAdapter(", 12 for "LoginSession" and 1 for ')'.
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("LoginSession").append(')')
        return sb.toString()
    }
}
