/*
 * Typed static getters and setters for login, session, entitlement and EPG state, each bound to
 * one fixed key. Both reads and writes go through the preferences and Editor of the androidlib
 * SharedPreferencesProvider singleton. A read falls back to null, 0, an empty list or a default
 * supplied by the caller when the key is absent. Every write commits asynchronously with apply().
 * LoginRequest and LogoutRequest are the main writers of the session values.
 */
package brarono.be.nebula.core;

import android.content.SharedPreferences;

import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider;

import java.util.ArrayList;
import java.util.HashSet;

public class UserPreferences {
    private static final String SHARED_PREFS_BOOKMARK_CACHE_EXPIRATION = "bookmarkCacheExpiration";
    private static final String SHARED_PREFS_CUSTOMER_ID = "customerid";
    private static final String SHARED_PREFS_DEVICE_ID = "deviceid";
    private static final String SHARED_PREFS_ENTITLEMENTS = "entitlements";
    private static final String SHARED_PREFS_EPG_INFAVORITES = "epgfavorites";
    private static final String SHARED_PREFS_EPG_RESETFILTERS = "resetepgfilters";
    private static final String SHARED_PREFS_EPG_SCROLLTIME = "epgscrolltime";
    private static final String SHARED_PREFS_EPG_SCROLLY = "epgscrolly";
    private static final String SHARED_PREFS_EPG_SELECTEDDATE = "epgselecteddate";
    private static final String SHARED_PREFS_FAVORITE_CACHE_EXPIRATION = "favoriteCacheExpiration";
    private static final String SHARED_PREFS_PASSWORD = "password";
    private static final String SHARED_PREFS_REMINDER_CACHE_EXPIRATION = "reminderCacheExpiration";
    private static final String SHARED_PREFS_SESSION_ID = "sessionid";
    private static final String SHARED_PREFS_SESSION_TIMEOUT = "sessiontimeout";
    private static final String SHARED_PREFS_USERNAME = "username";

    /**
     * Removes only the EPG view-state keys and leaves session and login values alone. One apply()
     * commits all five removals together.
     */
    public static void clearEpgAllPreferences() {
        getEditor()
            .remove(SHARED_PREFS_EPG_SCROLLTIME)
            .remove(SHARED_PREFS_EPG_SCROLLY)
            .remove(SHARED_PREFS_EPG_SELECTEDDATE)
            .remove(SHARED_PREFS_EPG_INFAVORITES)
            .remove(SHARED_PREFS_EPG_RESETFILTERS)
                .apply();
    }

    public static String getCustomerId() {
        return getPreferences().getString(SHARED_PREFS_CUSTOMER_ID, null);
    }

    public static String getDeviceId() {
        return getPreferences().getString(SHARED_PREFS_DEVICE_ID, null);
    }

    /**
     * Entitlements are stored as a string set, so duplicates and order are lost: saving [a, b, a]
     * reads back as two entries in no fixed order. A new ArrayList is built on each call, so
     * callers can change it without touching storage.
     */
    public static ArrayList<String> getEntitlements() {
        return new ArrayList<>(getPreferences().getStringSet(SHARED_PREFS_ENTITLEMENTS, new HashSet<String>()));
    }

    /**
     * Returns the caller's defaultValue when the flag was never saved or was removed by
     * clearEpgAllPreferences.
     */
    public static boolean getEpgInFavorites(boolean defaultValue) {
        return getPreferences().getBoolean(SHARED_PREFS_EPG_INFAVORITES, defaultValue);
    }

    public static boolean getEpgResetFilters(boolean defaultValue) {
        return getPreferences().getBoolean(SHARED_PREFS_EPG_RESETFILTERS, defaultValue);
    }

    public static int getEpgScrollY(int defaultValue) {
        return getPreferences().getInt(SHARED_PREFS_EPG_SCROLLY, defaultValue);
    }

    /**
     * Stored as a long, so the key must be written only through setEpgScrolltime. Reading a value
     * of another type under it makes SharedPreferences throw ClassCastException.
     */
    public static long getEpgScrolltime(long defaultValue) {
        return getPreferences().getLong(SHARED_PREFS_EPG_SCROLLTIME, defaultValue);
    }

    public static String getPassword() {
        return getPreferences().getString(SHARED_PREFS_PASSWORD, null);
    }

    public static String getSessionId() {
        return getPreferences().getString(SHARED_PREFS_SESSION_ID, null);
    }

    /**
     * Returns 0 when nothing is stored. LoginRequest writes the expiry here in epoch milliseconds,
     * and LogoutRequest resets it to 0.
     */
    public static long getSessionTimeout() {
        return getPreferences().getLong(SHARED_PREFS_SESSION_TIMEOUT, 0);
    }

    public static String getUsername() {
        return getPreferences().getString(SHARED_PREFS_USERNAME, null);
    }

    /**
     * Passing null removes the key, as SharedPreferences treats a null string like remove.
     * LogoutRequest relies on this to clear the customer id.
     */
    public static void setCustomerId(String value) {
        getEditor().putString(SHARED_PREFS_CUSTOMER_ID, value).apply();
    }

    public static void setDeviceId(String value) {
        getEditor().putString(SHARED_PREFS_DEVICE_ID, value).apply();
    }

    /**
     * A null list is replaced by an empty one, so clearing entitlements saves an empty set instead
     * of removing the key. Copying into a HashSet drops duplicates.
     */
    public static void setEntitlements(ArrayList<String> value) {
        if (value == null) {
            value = new ArrayList<>();
        }

        getEditor().putStringSet(SHARED_PREFS_ENTITLEMENTS, new HashSet<>(value)).apply();
    }

    public static void setEpgInFavorites(boolean value) {
        getEditor().putBoolean(SHARED_PREFS_EPG_INFAVORITES, value).apply();
    }

    public static void setEpgScrollY(int value) {
        getEditor().putInt(SHARED_PREFS_EPG_SCROLLY, value).apply();
    }

    public static void setEpgScrolltime(long value) {
        getEditor().putLong(SHARED_PREFS_EPG_SCROLLTIME, value).apply();
    }

    public static void setPassword(String value) {
        getEditor().putString(SHARED_PREFS_PASSWORD, value).apply();
    }

    public static void setSessionId(String value) {
        getEditor().putString(SHARED_PREFS_SESSION_ID, value).apply();
    }

    public static void setSessionTimeout(long value) {
        getEditor().putLong(SHARED_PREFS_SESSION_TIMEOUT, value).apply();
    }

    public static void setUsername(String value) {
        getEditor().putString(SHARED_PREFS_USERNAME, value).apply();
    }

    /**
     * Both helpers delegate to the androidlib provider's INSTANCE, so all keys in this class live
     * in that provider's preferences file and share its Editor.
     */
    private static SharedPreferences getPreferences() {
        return SharedPreferencesProvider.INSTANCE.getPreferences();
    }

    private static SharedPreferences.Editor getEditor() {
        return SharedPreferencesProvider.INSTANCE.getEditor();
    }
}
