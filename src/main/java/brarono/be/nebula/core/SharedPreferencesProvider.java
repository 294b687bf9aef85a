/*
 * Lazily opens one named preferences file through the application context and hands out one shared
 * Editor for it. clearAllPreferences wipes the file and drops both cached objects, so the next
 * call opens them again.
 */
package brarono.be.nebula.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesProvider {
    private static final String SHARED_PREFS_NAME = "NebulaPreferences";

    private static SharedPreferences preferences = null;
    private static SharedPreferences.Editor editor = null;
    /**
     * Needs ApplicationContextProvider.onCreate to have run first, because getContext() is null
     * before that.
     */
    protected static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = ApplicationContextProvider.getContext().getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS
            );
        }

        return preferences;
    }
    protected static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }

        return editor;
    }

    public static void clearAllPreferences() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
        // Both caches are reset even if the file was never opened, so later calls always start
        // from a fresh instance.
        preferences = null;
        editor = null;
    }
}
