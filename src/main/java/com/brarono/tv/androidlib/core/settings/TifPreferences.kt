/*
 * Keeps TV-input data (per-channel browsable flags, fetched series recording ids, recurring runner
 * timestamps, DVR watched positions and plain ints) in separate named preference files obtained
 * through TifPreferencesProvider. Each setter takes a fresh editor, writes one entry and calls
 * apply(), so the write is saved in the background. Each getter returns the caller's default, or a
 * fixed one, when the key is absent.
 */
package com.brarono.tv.androidlib.core.settings

object TifPreferences {

    fun addBrowsable(channelId: String?, value: Boolean) {
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREF_BROWSABLE).putBoolean(channelId, value).apply()
    }

    fun removeBrowsable(channelId: String?) {
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREF_BROWSABLE).remove(channelId).apply()
    }

    fun getBrowsable(channelId: String?): Boolean {
        // Channels that were never stored, or were removed, read as not browsable.
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREF_BROWSABLE).getBoolean(channelId, false)
    }

    fun getAllBrowsable(): MutableMap<String, Boolean> {
        // The cast relies on every value in the browsable file being a Boolean, as addBrowsable
        // writes them.
        @Suppress("UNCHECKED_CAST")
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREF_BROWSABLE).all as MutableMap<String, Boolean>
    }

    fun getSeriesRecordingIds(): Set<String>? {
        // All fetched series ids sit under one fixed key; when none are stored an empty set is
        // returned.
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREF_SERIES_RECORDINGS).getStringSet("SeriesRecordingScheduler.fetched_series_ids", emptySet())
    }

    fun addSeriesRecordingIds(fetchedSeriesIds: Set<String>?) {
        // Replaces the stored set under that key with fetchedSeriesIds; it does not merge with
        // what getSeriesRecordingIds returns.
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREF_SERIES_RECORDINGS).putStringSet("SeriesRecordingScheduler.fetched_series_ids", fetchedSeriesIds).apply()
    }

    /**
     * Get the recurring runner timestamp for key from preferences' storage
     */
    fun getRecurringRunner(key: String, def: Long): Long {
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREF_RECURRING_RUNNER).getLong(key, def)
    }

    /**
     * Set the recurring runner timestamp for key
     */
    fun setRecurringRunner(key: String, value: Long) {
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREF_RECURRING_RUNNER).putLong(key, value).apply()
    }

    /**
     * Get the watched position from preferences' storage for given id
     */
    fun getDvrWatchedPosition(id: String, def: Long): Long {
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREF_DVR_WATCHED_POSITION).getLong(id, def)
    }

    /**
     * Set the watched position for id in preferences' storage
     */
    fun setDvrWatchedPosition(id: String, watchedPositionMs: Long) {
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREF_DVR_WATCHED_POSITION).putLong(id, watchedPositionMs).apply()
    }

    /**
     * Get Int for key from preferences' storage
     */
    fun getInt(key: String, def: Int): Int {
        // Generic ints use their own file, so their keys cannot clash with recurring runner or DVR
        // position keys.
        return TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREFS_NAME).getInt(key, def)
    }

    /**
     * Set Int to preferences' storage using key
     */
    fun setInt(key: String, value: Int) {
        TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREFS_NAME).putInt(key, value).apply()
    }
}
