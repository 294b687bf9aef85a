/*
 * Gives subclasses typed access to shared preferences: each subclass picks a key type T whose
 * property string is the stored key. Every getter reads from
 * SharedPreferencesProvider.preferences, and every setter writes through its editor and finishes
 * with apply(), which saves asynchronously. Because the methods are inline, their bodies are
 * copied into each caller.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider

abstract class SharedPreferenceProperties<T> where T : SharedPreferenceProperties.HasProperty {
    interface HasProperty {
        val property: String
    }

    inline fun setString(key: T, value: String?) {
        SharedPreferencesProvider.editor.putString(key.property, value).apply()
    }

    inline fun getString(key: T, defaultValue: String? = null): String? {
        return SharedPreferencesProvider.preferences.getString(key.property, defaultValue)
    }

    inline fun setLong(key: T, value: Long) {
        SharedPreferencesProvider.editor.putLong(key.property, value).apply()
    }

    inline fun getLong(key: T, defaultValue: Long = 0): Long {
        return SharedPreferencesProvider.preferences.getLong(key.property, defaultValue)
    }

    inline fun setInt(key: T, value: Int) {
        SharedPreferencesProvider.editor.putInt(key.property, value).apply()
    }

    inline fun getInt(key: T, defaultValue: Int = 0): Int {
        return SharedPreferencesProvider.preferences.getInt(key.property, defaultValue)
    }

    inline fun setBoolean(key: T, value: Boolean) {
        SharedPreferencesProvider.editor.putBoolean(key.property, value).apply()
    }

    inline fun getBoolean(key: T, defaultValue: Boolean = false): Boolean {
        return SharedPreferencesProvider.preferences.getBoolean(key.property, defaultValue)
    }

    inline fun setStringSet(key: T, value: Set<String>) {
        SharedPreferencesProvider.editor.putStringSet(key.property, value).apply()
    }

    inline fun getStringSet(key: T, defaultValue: Set<String> = setOf()): Set<String> {
        // The elvis falls back to defaultValue if the platform call returns null, so callers
        // always get a non-null set.
        return SharedPreferencesProvider.preferences.getStringSet(key.property, defaultValue) ?: defaultValue
    }


    /**
     * Writes all entries in one edit with a single apply(). On Android, putString with a null
     * value removes that key.
     */
    inline fun bulkEdit(values: Map<T, String?>) {
        SharedPreferencesProvider.editor.run {
            values.keys.forEach {
                putString(it.property, values[it] )
            }
            apply()
        }
    }

    /**
     * Removes every listed key in one apply(), so later getters return their defaults for those
     * keys.
     */
    inline fun reset(values: Array<T>) {
        SharedPreferencesProvider.editor.run {
            values.forEach { preference -> remove(preference.property) }
            apply()
        }
    }

    inline fun remove(value: T) {
        SharedPreferencesProvider.editor.run {
            remove(value.property)
            apply()
        }
    }

}
