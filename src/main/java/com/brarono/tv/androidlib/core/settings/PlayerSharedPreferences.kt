package com.brarono.tv.androidlib.core.settings

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.util.PlayerUtils

object PlayerSharedPreferences: SharedPreferenceProperties<PlayerSharedPreferences.Key>() {

    enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        NR_OF_PLAYER_HINTS("NR_OF_PLAYER_HINTS"),
        AUDIO_LANGUAGE("AUDIO_LANGUAGE"),
        SUBTITLE_LANGUAGE("SUBTITLE_LANGUAGE"),
        SUBTITLE_TRACK_ID("SUBTITLE_TRACK_ID")
    }

    /**
     * The number of times the player hint have been consumed
     */
    fun getNrOfPlayerHints(): Int {
        // Until a count is stored, the value from the global settings is used as the starting
        // count.
        return getInt(Key.NR_OF_PLAYER_HINTS, GlobalSettingsManager.getNrOfPlayerHints())
    }

    /**
     * Stores the number of player hints in the storage
     * @param nrOfPlayerHints the number of hints that have been consumed already
     */
    fun setNrOfPlayerHints(nrOfPlayerHints: Int) {
        setInt(Key.NR_OF_PLAYER_HINTS, nrOfPlayerHints)
    }

    fun getAudioLanguage(): String {
        // Returns "none" instead of null when nothing is stored, so callers always get a string;
        // the subtitle language does the same.
        return getString(Key.AUDIO_LANGUAGE) ?: "none"
    }

    fun setAudioLanguage(selectedAudioLanguage: String) {
        setString(Key.AUDIO_LANGUAGE, selectedAudioLanguage)
    }

    fun getSubtitleLanguage(): String {
        return getString(Key.SUBTITLE_LANGUAGE) ?: "none"
    }

    fun setSubtitleLanguage(selectedSubtitleLanguage: String) {
        setString(Key.SUBTITLE_LANGUAGE, selectedSubtitleLanguage)
    }

    fun getSubtitleTrackId(): String? {
        // Falls back to the no-subtitles track id when nothing is stored.
        return getString(Key.SUBTITLE_TRACK_ID) ?: PlayerUtils.PREF_NO_SUBS_TRACK_ID
    }

    fun setSubtitleTrackId(selectedSubtitleTrackId: String?) {
        setString(Key.SUBTITLE_TRACK_ID, selectedSubtitleTrackId)
    }
}
