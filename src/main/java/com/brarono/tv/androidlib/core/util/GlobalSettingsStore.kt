/*
 * Holds the bootstrap settings as a name-to-text map in process-wide state and reads them back as
 * typed values with caller defaults. set replaces the whole map, clears the analytics settings and
 * loads the unauthorizedAnalytics entry into LogManager as JSON. Passing null to set, or calling
 * reset, clears the map. Every getter goes through getSetting, so each one returns its default
 * before set runs or after reset.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.data.boot.BootstrapValuePair
import com.brarono.tv.androidlib.services.util.MoshiProvider
import com.squareup.moshi.Types
import java.util.HashMap
import java.util.concurrent.TimeUnit

object GlobalSettingsStore {
    const val DELIM_STRING_ARRAY_COMMA = ","
    const val DELIM_STRING_ARRAY_SEMICOLON = ";"

    /**
     * Null until set runs; the getters treat a null map and a missing name alike.
     */
    private var globalSettings: HashMap<String, String>? = null

    val isSet: Boolean
        get() = globalSettings?.isNotEmpty() ?: false

    fun set(bootstrapSettings: List<BootstrapValuePair>?) {
        if (bootstrapSettings != null) {
            LogManager.deleteAnalyticsSettings(true)

            // A fresh map, so names missing from the new list disappear; for a duplicate name the
            // last entry wins.
            globalSettings = hashMapOf()
            for (element in bootstrapSettings) {
                // An entry with a null name or a null value is skipped entirely, so a null
                // unauthorizedAnalytics value also skips the analytics step.
                val name = element.name ?: continue
                globalSettings?.set(name, element.value ?: continue)
                if (element.name == "unauthorizedAnalytics") {
                    addAnonymousAnalytics(element)
                }
            }
        } else {
            globalSettings = null
        }
    }

    fun reset() {
        globalSettings = null
    }

    private fun addAnonymousAnalytics(value: BootstrapValuePair?) {
        // A malformed JSON array is caught and printed, and the other settings stay in place.
        try {
            value?.value?.let {
                val jsonAdapter = MoshiProvider.provideAdapter<List<AnalyticsElement>>(
                    Types.newParameterizedType(
                        List::class.java,
                        AnalyticsElement::class.java
                    )
                )
                val analyticsSettings = jsonAdapter.nullSafe().fromJson(it)
                analyticsSettings?.let {
                    LogManager.addAnalyticsSettings(it, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getSetting(name: String): String? {
        return if (globalSettings != null && globalSettings?.containsKey(name) == true) {
            globalSettings?.get(name)
        } else null
    }

    // setting value presence check
    fun hasKey(name: String): Boolean {
        var hasKey = false
        globalSettings?.let {
            hasKey = it.containsKey(name)
        }
        return hasKey
    }

    // setting value getters
    /** The setting [name], or null when the bootstrap has none. */
    fun getNullableString(name: String): String? = getSetting(name)

    fun getString(name: String, defaultValue: String): String {
        return getSetting(name) ?: defaultValue
    }

    fun getBoolean(name: String, defaultValue: Boolean): Boolean {
        // toBoolean is true only for "true", ignoring case; any other present text, such as "1",
        // gives false rather than the default.
        return getSetting(name)?.toBoolean() ?: defaultValue
    }

    fun getInteger(name: String, defaultValue: Int): Int {
        // Text that doesn't parse, such as "12.5", falls back to the default.
        return getSetting(name)?.toIntOrNull() ?: defaultValue
    }

    fun getLong(name: String, defaultValue: Long): Long {
        return getSetting(name)?.toLongOrNull() ?: defaultValue
    }

    fun getFloat(name: String, defaultValue: Float): Float {
        return getSetting(name)?.toFloatOrNull() ?: defaultValue
    }

    fun getStringArray(
        name: String,
        defaultValue: List<String>,
        delimiters: String = DELIM_STRING_ARRAY_COMMA,
    ): List<String> {
        // The delimiter is matched as a whole string; an empty setting gives a list with one empty
        // item, not the default.
        return getSetting(name)?.split(delimiters) ?: defaultValue
    }

    fun getIntArray(
        name: String,
        defaultValue: List<Int>,
        delimiters: String = DELIM_STRING_ARRAY_COMMA,
    ): List<Int> {
        return getSetting(name)?.let { itemsStr ->
            itemsStr.split(delimiters).mapNotNull {
                it.toIntOrNull()
            }
        } ?: defaultValue
    }

    fun getTimeData(
        option: String,
        translation: String,
        timeUnit: TimeUnit,
    ): GlobalSettingData {
        // Items are trimmed and kept only if they parse as Long. For example, "5, 10" with MINUTES
        // gives values 300000 and 600000, each labelled by TranslationManager from the key
        // translation and the number text.
        val globalValues = getStringArray(option, emptyList()).map { it.trim() }.filter { it.toLongOrNull() != null }
        return GlobalSettingData(
            options = globalValues.map { TranslationManager.getTranslation(translation, it) },
            values = globalValues.map { timeUnit.toMillis(it.toLong()).toString() }
        )
    }
}
