/*
 * Opens the named preference files that TifPreferences reads and writes, using the application
 * context, and hands out readers or editors for them.
 */
package com.brarono.tv.androidlib.core.settings

import android.content.Context
import android.content.SharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object TifPreferencesProvider {

    const val SHARED_PREFS_NAME = "SHARED_PREFS_NAME"
    const val SHARED_PREF_BROWSABLE = "SHARED_PREF_BROWSABLE"
    const val SHARED_PREF_RECURRING_RUNNER = "SHARED_PREF_RECURRING_RUNNER"
    const val SHARED_PREF_DVR_WATCHED_POSITION = "SHARED_PREF_DVR_WATCHED_POSITION"
    const val SHARED_PREF_SERIES_RECORDINGS = "SHARED_PREF_SERIES_RECORDINGS"

    // Opened in multi-process mode so the preferences are shared across processes
    @Suppress("DEPRECATION")
    fun getPreferences(sharedPrefsFile: String): SharedPreferences {
        // The !! throws if ApplicationContextProvider has no context yet, so it must be set before
        // any preference call.
        return ApplicationContextProvider.context!!.getSharedPreferences(
            sharedPrefsFile, Context.MODE_MULTI_PROCESS)
    }

    fun getEditor(sharedPrefsFile: String): SharedPreferences.Editor {
        // Each call returns a new editor, so changes must be applied on that same editor.
        return getPreferences(sharedPrefsFile).edit()
    }

}
