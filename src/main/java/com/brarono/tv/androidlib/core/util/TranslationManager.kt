package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider
import com.brarono.tv.androidlib.data.boot.BootstrapValuePair

object TranslationManager {
    // Key prefixes for stored translations and genres
    private const val translationPrefix = "translation_"
    /**
     * Genres share the same preferences as translations. The separate prefix keeps their keys from
     * colliding.
     */
    private const val genresPrefix = "genre_translation_"

    var mLocale: String? = null

    fun setTranslations(translations: List<BootstrapValuePair>?) {
        // A null list leaves the stored values untouched. Keys missing from a new list are never
        // removed.
        translations ?: return
        store(translations,
                translationPrefix)
    }

    fun getTranslation(name: String?): String {
        name ?: return "" // If name is null, then return an empty string
        // A missing key returns the key itself, so untranslated text shows its key.
        return getString(translationPrefix,
                name,
                name) ?: name
    }

    fun getTranslationWithDefaultValue(name: String, defaultValue: String): String {
        return getString(translationPrefix,
                name,
                defaultValue) ?: defaultValue
    }

    /**
     * Get the error string for the given error code
     *
     * @param defaultError: Translation key to fall back to
     */
    fun getError(name: String?, defaultError: String): String {
        // For a missing key, debug builds show the raw error code, or a placeholder when it is
        // null. Other builds show the translated defaultError.
        return getString(translationPrefix,
                name,
                if (BuildType.isDebug()) name ?: "No translation key given. This will fall back to error_general in production" else getTranslation(
                        defaultError)) ?: defaultError
    }

    /**
     * Return the error string for the error's code
     * If the key doesn't exist then fall back to error_general
     */
    fun getError(error: ErrorResponse): String {
        return getError(error, null)
    }

    fun getError(error: ErrorResponse, defaultError: String?): String {
        // When no default is given, the error falls back to "error_general".
        return getError(error.errorCode, defaultError ?: "error_general")
    }

    fun setGenres(genres: List<BootstrapValuePair>?) {
        genres ?: return
        store(genres,
                genresPrefix)
    }

    fun getGenre(name: String): String? {
        return getString(genresPrefix,
                name)
    }

    /**
     * @param parameters
     * The string can have references to parameters using $1 $2 etc. Which is then replaced by the values in [parameters]
     */
    fun getTranslation(name: String, vararg parameters: String): String {
        // $1, $2 and so on are replaced in parameter order. "Episode $1 of $2" with ("3", "10")
        // gives "Episode 3 of 10".
        // The cast picks the single-key overload; a plain String argument would resolve to this function again.
        var string: String = getTranslation(name as String?)
        var i = 0
        for (s in parameters) {
            i++
            string = string.replace("$$i", s, false)
        }
        return string
    }

    fun hasTranslation(name: String): Boolean {
        // The lookup uses a null default, so any stored value counts, even an empty one.
        return getString(translationPrefix, name) != null
    }

    private fun store(translations: List<BootstrapValuePair>, prefix: String) {
        SharedPreferencesProvider.editor.run {
            translations.forEach { putString(prefix + it.name, it.value)}
            apply()
        }
    }

    private fun getString(prefix: String, name: String?, defaultValue: String? = null): String? {
        return SharedPreferencesProvider.preferences.getString(prefix + name, defaultValue)
    }
}
