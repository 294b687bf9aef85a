/*
 * Converts LogPageContext to and from a JSON object with the keys pageURL, pageTitle and
 * pageLocale using Moshi. fromJson reads keys in any order into local variables, skips unknown
 * keys, and only afterwards checks that the two required strings were present. toJson writes all
 * three keys in a fixed order. Both methods share the options table and the two adapters, which
 * are built once from the Moshi instance.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogPageContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogPageContext>() {
    /**
     * selectName returns the index of a name in this list, so the when branches 0, 1 and 2 depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageURL", "pageTitle", "pageLocale")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pageURL")
    /**
     * The nullable adapter lets a JSON null for pageTitle be kept as null instead of rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "pageTitle")
    override fun toString(): String {
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("LogPageContext").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LogPageContext {
        var pageURL: String? = null
        var pageTitle: String? = null
        var pageLocale: String? = null

        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for pageURL fails here at once; a key that is absent
                // entirely is caught after the loop.
                0 -> pageURL = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageURL", "pageURL", reader)
                1 -> pageTitle = nullableStringAdapter.fromJson(reader)
                2 -> pageLocale = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pageLocale", "pageLocale", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader on the next key, e.g.
                    // {"extra":1,"pageURL":"a","pageLocale":"en"} still parses.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after the loop because keys can arrive in any order; pageTitle has no
        // check, so a missing pageTitle stays null.
        if (pageURL == null) {
            throw Util.missingProperty("pageURL", "pageURL", reader)
        }
        if (pageLocale == null) {
            throw Util.missingProperty("pageLocale", "pageLocale", reader)
        }
        return LogPageContext(
            pageURL = pageURL,
            pageTitle = pageTitle,
            pageLocale = pageLocale
        )
    }

    override fun toJson(writer: JsonWriter, value_: LogPageContext?) {
        if (value_ == null) {
            // Null input is rejected here; callers that need nulls use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageURL")
        stringAdapter.toJson(writer, value_.pageURL)
        writer.name("pageTitle")
        nullableStringAdapter.toJson(writer, value_.pageTitle)
        writer.name("pageLocale")
        stringAdapter.toJson(writer, value_.pageLocale)
        writer.endObject()
    }
}
