/*
 * Maps an UpdateQuote to and from a JSON object whose only recognised key is "code", holding a
 * nullable string. fromJson skips every other key. It copies code onto a new UpdateQuote only when
 * the key appeared, so an absent key leaves the instance's own starting value. toJson always
 * writes the code key.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateQuoteJsonAdapter (moshi : Moshi) : JsonAdapter<UpdateQuote>() {
    private val options : JsonReader.Options
    private val nullableStringAdapter : JsonAdapter<String?>
    init {
        options = JsonReader.Options.of("code")
        nullableStringAdapter = moshi.adapter(String::class.java,emptySet(), "code")
    }
    override fun toString() : String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("UpdateQuote").append(')')
        }
    }
    override fun fromJson(reader : JsonReader) : UpdateQuote? {
        var code : String? = null
        var code_Set = false
        with(reader) {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 ->  {
                        code = nullableStringAdapter.fromJson(reader)
                        code_Set = true
                    }
                    -1 ->  {
                        skipName()
                        skipValue()
                    }
                }
            }

            endObject()
        }
        return UpdateQuote ().apply {
            this.code = if (code_Set) code else this.code
        }
    }
    override fun toJson(writer : JsonWriter, value_ : UpdateQuote?)  {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        with(writer) {
            beginObject()
            name("code")
            nullableStringAdapter.toJson(writer, value_.code)
            endObject()
        }
    }

}
