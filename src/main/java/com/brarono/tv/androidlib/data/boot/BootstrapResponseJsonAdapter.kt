/*
 * Converts BootstrapResponse to and from a JSON object for Moshi. fromJson walks the object's keys
 * once and matches each key by its index in options. It reads the value with a sub-adapter looked
 * up from the Moshi instance at construction and records which keys appeared. It then copies only
 * those keys into a fresh BootstrapResponse. toJson writes all five keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.boot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BootstrapResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BootstrapResponse>() {
    /**
     * The order of the names fixes the index selectName returns: anonymousConfig is 0 and locale
     * is 4, so the when branches in fromJson must keep the same order; a name not in the list
     * yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("anonymousConfig", "appTranslations", "genreTranslations",
                    "globalSettings", "locale")

    private val nullableAnonymousConfigAdapter: JsonAdapter<AnonymousConfig?> = moshi.adapter(AnonymousConfig::class.java,
                    emptySet(), "anonymousConfig")

    /**
     * One list adapter serves appTranslations, genreTranslations and globalSettings, since all
     * three are lists of BootstrapValuePair; the field name passed at lookup is only the first of
     * them.
     */
    private val nullableListOfBootstrapValuePairAdapter: JsonAdapter<List<BootstrapValuePair>?> = moshi.adapter(
                    Types.newParameterizedType(List::class.java, BootstrapValuePair::class.java), emptySet(),
                    "appTranslations")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
                    "locale")

    override fun fromJson(reader: JsonReader): BootstrapResponse? {
        var anonymousConfig: AnonymousConfig? = null
        var appTranslations: List<BootstrapValuePair>? = null
        var genreTranslations: List<BootstrapValuePair>? = null
        var globalSettings: List<BootstrapValuePair>? = null
        var locale: String? = null

        // The Set flags tell a key that was absent from one that was present with a JSON null;
        // only present keys are assigned to the result, so absent ones keep the property's
        // default.
        var anonymousConfigSet = false
        var appTranslationsSet = false
        var genreTranslationsSet = false
        var globalSettingsSet = false
        var localeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats in the object, each occurrence is read and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    anonymousConfig = nullableAnonymousConfigAdapter.fromJson(reader)
                    anonymousConfigSet = true
                }
                1 -> {
                    appTranslations = nullableListOfBootstrapValuePairAdapter.fromJson(reader)
                    appTranslationsSet = true
                }
                2 -> {
                    genreTranslations = nullableListOfBootstrapValuePairAdapter.fromJson(reader)
                    genreTranslationsSet = true
                }
                3 -> {
                    globalSettings = nullableListOfBootstrapValuePairAdapter.fromJson(reader)
                    globalSettingsSet = true
                }
                4 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    localeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unknown key; skipValue then discards its
                    // whole value, nested objects or arrays included, so the loop resumes at the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        // The loop ends only when hasNext is false, so every key has been consumed and endObject
        // can close the object.
        reader.endObject()

        val result = BootstrapResponse()

        // Every BootstrapResponse property starts as null, so assigning only when set gives the
        // same result as always assigning; the flags matter only if a default changes.
        if (anonymousConfigSet) {
            result.anonymousConfig = anonymousConfig
        }

        if (appTranslationsSet) {
            result.appTranslations = appTranslations
        }

        if (genreTranslationsSet) {
            result.genreTranslations = genreTranslations
        }

        if (globalSettingsSet) {
            result.globalSettings = globalSettings
        }

        if (localeSet) {
            result.locale = locale
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value_: BootstrapResponse?) {
        // A null value is rejected rather than written as JSON null; callers that want null output
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null pair reaches the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("anonymousConfig")
        nullableAnonymousConfigAdapter.toJson(writer, value_.anonymousConfig)
        writer.name("appTranslations")
        nullableListOfBootstrapValuePairAdapter.toJson(writer, value_.appTranslations)
        writer.name("genreTranslations")
        nullableListOfBootstrapValuePairAdapter.toJson(writer, value_.genreTranslations)
        writer.name("globalSettings")
        nullableListOfBootstrapValuePairAdapter.toJson(writer, value_.globalSettings)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value_.locale)
        writer.endObject()
    }

    /**
     * Gives the string GeneratedJsonAdapter(BootstrapResponse) as this adapter's description.
     */
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("BootstrapResponse").append(')')
        }
    }
}
