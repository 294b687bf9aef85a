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
        return getInt(Key.NR_OF_PLAYER_HINTS, GlobalSettingsManager.nrOfPlayerHints)
    }

    /**
     * Stores the number of player hints in the storage
     * @param nrOfPlayerHints the number of hints that have been consumed already
     */
    fun setNrOfPlayerHints(nrOfPlayerHints: Int) {
        setInt(Key.NR_OF_PLAYER_HINTS, nrOfPlayerHints)
    }

    /** The chosen audio language; "none" when nothing is stored. */
    var audioLanguage: String
        get() = getString(Key.AUDIO_LANGUAGE) ?: "none"
        set(selectedAudioLanguage) = setString(Key.AUDIO_LANGUAGE, selectedAudioLanguage)

    /** The chosen subtitle language; "none" when nothing is stored. */
    var subtitleLanguage: String
        get() = getString(Key.SUBTITLE_LANGUAGE) ?: "none"
        set(selectedSubtitleLanguage) = setString(Key.SUBTITLE_LANGUAGE, selectedSubtitleLanguage)

    /** The chosen subtitle track; falls back to the no-subtitles track id when nothing is stored. */
    var subtitleTrackId: String?
        get() = getString(Key.SUBTITLE_TRACK_ID) ?: PlayerUtils.PREF_NO_SUBS_TRACK_ID
        set(selectedSubtitleTrackId) = setString(Key.SUBTITLE_TRACK_ID, selectedSubtitleTrackId)
}
