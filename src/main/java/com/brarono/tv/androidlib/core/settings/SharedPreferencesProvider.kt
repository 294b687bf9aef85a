package com.brarono.tv.androidlib.core.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

/**
 * The library's SharedPreferences file: `LibrarySettings` (`PLATFORM_SETTINGS_*`),
 * `UserPreferences` (`SETTINGS_SESSION_ID`, …), `DeviceProperties` (`BACKEND_SWITCHED_URL`, …),
 * the player preferences and the translations all live in it.
 *
 * The file is [SHARED_PREFS_NAME], the same file the app's older provider
 * (`brarono.be.nebula.core.SharedPreferencesProvider`) used, so both read one store.
 *
 * Kotlin callers use `SharedPreferencesProvider.preferences` / `.editor`, or the equivalent
 * functions `getPreferences()` / `getEditor()`. Every [editor] access returns a new editor: apply
 * the writes on the editor they were made with.
 */
object SharedPreferencesProvider {

    const val SHARED_PREFS_NAME = "NebulaPreferences"

    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var explicitContext: Context? = null

    @Volatile
    private var cachedPreferences: SharedPreferences? = null

    /**
     * Sets the context to open the file with, for code that runs before the Application's onCreate
     * (by default the [ApplicationContextProvider]'s context is used).
     */
    fun init(context: Context) {
        explicitContext = context.applicationContext ?: context
        cachedPreferences = null
    }

    @get:JvmName("providePreferences")
    val preferences: SharedPreferences
        get() = getPreferences()

    @get:JvmName("provideEditor")
    val editor: SharedPreferences.Editor
        get() = getEditor()

    /** The library's preferences; throws IllegalStateException while no context is available. */
    @Synchronized
    fun getPreferences(): SharedPreferences {
        cachedPreferences?.let { return it }
        val context = explicitContext ?: ApplicationContextProvider.context
            ?: throw IllegalStateException("SharedPreferencesProvider used before the application context is available")
        val preferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
        cachedPreferences = preferences
        return preferences
    }

    /** A new editor of the library's preferences. */
    fun getEditor(): SharedPreferences.Editor = getPreferences().edit()

    /** Removes every value of the file. */
    fun clearAllPreferences() {
        getPreferences().edit().clear().apply()
    }
}
