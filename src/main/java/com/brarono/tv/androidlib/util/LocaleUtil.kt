package com.brarono.tv.androidlib.util

import android.os.Build
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import java.util.Locale

/**
 * The locale the device runs in: the first locale of the application's configuration, else the
 * JVM default.
 */
object LocaleUtil {

    val currentLocale: Locale
        get() {
            val configuration = ApplicationContextProvider.context?.resources?.configuration
            val fromConfiguration = when {
                configuration == null -> null
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                    if (configuration.locales.isEmpty) null else configuration.locales[0]
                else -> @Suppress("DEPRECATION") configuration.locale
            }
            return fromConfiguration ?: ApplicationContextProvider.locale ?: Locale.getDefault()
        }

    /** The locale as `language_COUNTRY` (e.g. `nl_BE`), or just the language without a country. */
    val currentLocaleCode: String
        get() = currentLocale.let { if (it.country.isNullOrEmpty()) it.language else "${it.language}_${it.country}" }
}
