/*
 * Turns player track objects into language codes, and language codes into display labels for the
 * settings dialog. A label prefers a translation key built from the code and falls back to a
 * locale-derived language name.
 */
package com.brarono.andrometv.player.surface.base.settings

import android.media.tv.TvTrackInfo
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.LocaleManager
import com.brarono.tv.androidlib.core.util.TranslationManager

object PlayerSettingsUtil {
    fun getLanguageForAudioTrack(track: Any?): String? {
        return getLanguageForTrack(track)
    }

    fun getLanguageForSubtitleTrack(track: Any?): String? {
        return getLanguageForTrack(track)
    }

    /**
     * TvTrackInfo is read only when LibrarySettings.isLiveApp is set. Any other object, including
     * null, yields null.
     */
    private fun getLanguageForTrack(track: Any?): String? {
        return if (LibrarySettings.isLiveApp && track is TvTrackInfo) {
            track.language
        } else if (track is AudioTrackInterface) {
            track.language
        } else if (track is SubtitleInterface) {
            track.language
        } else {
            null
        }
    }

    /**
     * A translation key built from the code is used when it exists; for example, "en" looks up
     * player_audio_language_en. Otherwise LocaleManager converts the code. A null code gives a
     * null label.
     */
    fun getLabelForAudioLanguage(language: String?): String? {
        if (language == null) {
            return null
        }

        return "player_audio_language_$language".let {
            if (TranslationManager.hasTranslation(it)) TranslationManager.getTranslation(it)
            else LocaleManager.convertLocaleCodeToLanguages(language)
        }
    }

    /**
     * Uses the same lookup as the audio labels with the subtitle key prefix, but a null code
     * yields the translated none text instead of null.
     */
    fun getLabelForSubtitleLanguage(language: String?): String? {
        if (language == null) {
            return TranslationManager.getTranslation("player_subtitle_none")
        }

        return "player_subtitle_language_$language".let {
            if (TranslationManager.hasTranslation(it)) TranslationManager.getTranslation(it)
            else LocaleManager.convertLocaleCodeToLanguages(language)
        }
    }
}
