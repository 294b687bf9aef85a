package com.brarono.tv.androidlib.core.tif.recordings

import com.brarono.tv.androidlib.core.settings.TifPreferencesProvider
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.recording.Recording

/**
 * The watched positions of TIF recordings, kept in the TIF preferences (recording id → position in
 * ms), exposed as RECORDING bookmarks.
 */
object DvrWatchedPositionManager {

    private const val PREFS = TifPreferencesProvider.SHARED_PREF_DVR_WATCHED_POSITION

    /** Stores [positionMs] as the watched position of recording [recordingId]. */
    fun setWatchedPosition(recordingId: String, positionMs: Long) {
        TifPreferencesProvider.getEditor(PREFS).putLong(recordingId, positionMs).apply()
    }

    fun getWatchedPosition(recordingId: String?): Long? {
        recordingId ?: return null
        val preferences = safePreferences() ?: return null
        return if (preferences.contains(recordingId)) preferences.getLong(recordingId, 0L) else null
    }

    /** A bookmark of every recording with a stored position. */
    fun getAllBookmarks(): Collection<Bookmark> {
        val preferences = safePreferences() ?: return emptyList()
        return preferences.all.mapNotNull { (id, value) ->
            (value as? Long)?.let { Bookmark(AssetType.RECORDING, id, it) }
        }
    }

    /** The bookmark of [recording], or null when it has no stored position. */
    fun getBookmark(recording: Recording?): Bookmark? {
        val id = recording?.identifier ?: return null
        val position = getWatchedPosition(id) ?: return null
        return Bookmark(AssetType.RECORDING, id, position)
    }

    private fun safePreferences() = try {
        TifPreferencesProvider.getPreferences(PREFS)
    } catch (e: RuntimeException) {
        null
    }
}
