package com.brarono.tv.androidlib.services.util

import android.os.Build
import android.webkit.WebSettings
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log
import okhttp3.Response
import java.io.IOException

/**
 * Holds the User-Agent value sent with HTTP requests.
 */
class UserAgent(val value: String) {

    class Builder {
        private val TAG = this::class.java.simpleName

        private var appVersion = LibrarySettings.applicationVersion

        fun build(): UserAgent {
            // The version comes first, then the platform agent. For example, version 5.1 gives
            // "brarono.tv/5.1 " followed by whatever systemProvidedAgent returns.
            val str = "brarono.tv/$appVersion ${systemProvidedAgent()}"
            return UserAgent(str)
        }

        /**
         * Returns system provided user agent, fallback if necessary.
         */
        private fun systemProvidedAgent(): String {
            // Fallback order is the http.agent property, then the WebView default agent, then a
            // string built from Build fields.
            return try {
                val httpAgent = System.getProperty("http.agent")
                if (httpAgent.isNullOrEmpty()) webAgent() else getValidHeaderFiltered(httpAgent)
            } catch (e: SecurityException) {
                Log.e(TAG, "Failed to get system httpAgent: ${e.message}")
                webAgent()
            }
        }

        /**
         * Returns system provided web agent, fallback if necessary.
         */
        private fun webAgent(): String {
            return ApplicationContextProvider.context?.let { context ->
                getValidHeaderFiltered(WebSettings.getDefaultUserAgent(context))
            } ?: customUserAgent()
        }

        /**
         * Allow only tab and ASCII from ' ' to '~', then trim.
         */
        private fun getValidHeaderFiltered(input: String): String {
            // Build fields may hold characters that OkHttp rejects in header values. Filtering
            // them out keeps header() from throwing in the interceptor.
            return input
                .filter { it == '\t' || it in ' '..'~' }
                .trim()
        }

        /**
         * Creates a simple custom User-Agent when no application context is available.
         */
        private fun customUserAgent(): String {
            val deviceName = getValidHeaderFiltered(Build.HARDWARE)
            val androidVersion = getValidHeaderFiltered(Build.VERSION.RELEASE)
            val deviceModel = getValidHeaderFiltered(Build.MODEL)
            return " ($deviceName; Android $androidVersion; $deviceModel)"
        }
    }

    /**
     * An OkHttp interceptor that sets User-Agent header.
     */
    class Interceptor(private val userAgent: UserAgent) : okhttp3.Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
            val ua = userAgent
            // header() replaces any User-Agent the caller already set, so every request goes out
            // with this one value.
            val request = chain.request()
                .newBuilder()
                .header("User-Agent", ua.value)
                .build()

            return chain.proceed(request)
        }
    }
}
