/*
 * Turns language codes into language names written in the app's current locale and capitalised.
 * The display locale comes from TranslationManager.mLocale split at an underscore into language
 * and country. When that split gives fewer than two parts, the device default is used. The list
 * form also maps "none" to a translated subtitle label.
 */
package com.brarono.tv.androidlib.core.util

import java.util.ArrayList
import java.util.Locale

object LocaleManager {
    fun convertLocaleCodeToLanguages(localeCode: String?): String? {
        val finalLocale: String? = localeCode
        var currentLocale: Locale? = null
        val mLocaleSplits = TranslationManager.mLocale?.split("_")
        if (mLocaleSplits != null && mLocaleSplits.isNotEmpty() && mLocaleSplits.size > 1) {
            val mLanguage = mLocaleSplits[0]
            val mCountry = mLocaleSplits[1]
            currentLocale = Locale(mLanguage, mCountry)
        }
        currentLocale = currentLocale ?: Locale.getDefault()
        finalLocale?.let {
            // Locale(it) treats the whole code as a language, so "de" under en_US gives "German";
            // a null code returns null.
            return Locale(it).getDisplayLanguage(currentLocale).capitalize()
        }

        return finalLocale
    }

    fun convertLocaleCodeToLanguages(localeCode: List<String>?): ArrayList<String> {
        val finalLocales: ArrayList<String> = ArrayList()
        // A null list returns an empty list.
        val originalLocales: List<String> = localeCode ?: return finalLocales
        var currentLocale: Locale? = null
        val mLocaleSplits = TranslationManager.mLocale?.split("_")
        if (mLocaleSplits != null && mLocaleSplits.isNotEmpty() && mLocaleSplits.size > 1) {
            val mLanguage = mLocaleSplits[0]
            val mCountry = mLocaleSplits[1]
            currentLocale = Locale(mLanguage, mCountry)
        }
        currentLocale = currentLocale ?: Locale.getDefault()
        originalLocales.forEach {
            // "none" is matched ignoring case.
            if (it.lowercase() == "none") {
                finalLocales.add(TranslationManager.getTranslation("player_subtitle_none"))
            } else {
                finalLocales.add(Locale(it).getDisplayLanguage(currentLocale).capitalize())
            }
        }

        return finalLocales
    }
}
