/*
 * Reads and writes a ChannelRight as a JSON object with an id string and a rights list of strings.
 * It uses two delegate adapters from the given Moshi. fromJson matches names through a fixed
 * options table and skips any unknown entry. It creates a ChannelRight with its no-argument
 * constructor and replaces only the fields whose key appeared. toJson always emits id and then
 * rights.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChannelRightJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelRight>() {
    /**
     * The index of each name in this list is what selectName returns, so 0 selects id and 1
     * selects rights in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "rights")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "rights")

    override fun toString(): String = "GeneratedJsonAdapter(${"ChannelRight"})"

    override fun fromJson(reader: JsonReader): ChannelRight {
        var result0: String? = null
        var result1: List<String>? = null
        // Because of these flags, a key given as null clears the field, while a missing key leaves
        // the constructor default in place. {"id":"x"} sets only id.
        var set0 = false
        var set1 = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    // 0: id
                    0 -> {
                        result0 = nullableStringAdapter.fromJson(reader)
                        set0 = true
                    }
                    // 1: rights
                    1 -> {
                        result1 = nullableListOfStringAdapter.fromJson(reader)
                        set1 = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        // Any unlisted key, such as {"extra":{}}, is dropped together with its
                        // whole value, so newer payloads with extra fields still parse.
                        reader.skipValue()
                    }
                }
        }
        reader.endObject()
        // Each field is assigned from the JSON only when its key was seen. Otherwise it keeps its
        // existing value.
        return ChannelRight().apply { 
             	this.id = if (set0) result0 else this.id
             	this.rights = if (set1) result1 else this.rights
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelRight?) {
        // Writing null is refused outright. Wrapping the adapter with nullSafe() is needed to emit
        // JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
            writer.name("id")
            nullableStringAdapter.toJson(writer, value_.id)
            writer.name("rights")
            nullableListOfStringAdapter.toJson(writer, value_.rights)
        writer.endObject()
    }
}
