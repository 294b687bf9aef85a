/*
 * Turns failed HTTP responses and thrown exceptions into one ErrorResponse holding a status, a
 * code, a message and error-log context. For a Retrofit response, parseError reads the JSON error
 * body into the fields. If that read or parse fails, getErrorCode matches the lowercased response
 * text against known network-failure phrases. For a Throwable, the status stays at the
 * network-error sentinel and the code comes from the same phrase match.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.util.log.Log
import java.util.Locale
import org.json.JSONObject
import retrofit2.Response

class ErrorResponse {
    /**
     * Stays -1 unless parseError(Response) sets the real status, so isNetworkError is true for
     * errors built from exceptions or by hand.
     */
    var httpStatusCode: Int = HTTP_STATUS_CODE_NETWORK_ERROR
    var errorCode: String? = null
    var errorHint: String? = null
    var errorId: String? = null
    var errorMessage: String? = null
    /**
     * Setting true also overwrites errorMessage and errorCode with the abort values; setting false
     * leaves both as they are.
     */
    var isCanceled: Boolean = false
        set(canceled) {
            field = canceled
            if (field) {
                errorMessage = "Request canceled by client"
                errorCode = "ECONNABORTED"
            }
        }

    var stackTrace: String? = null

    /** For the error log: the stream the error happened on, if any. */
    var stream: StreamResponse? = null

    /** For the error log: the event subtype to report the error under. */
    var subType: CategorySubType? = null

    /** For the error log: which part of the playback chain reported the error. */
    var originator: Originator? = null

    /**
     * Compared ignoring case; a null errorCode gives false.
     */
    val isUnsupportedAppVersion: Boolean
        get() = errorCode.equals("API_UNSUPPORTED_APP_VERSION", true)

    val isUnsupportedOsVersion: Boolean
        get() = errorCode.equals("API_UNSUPPORTED_OS_VERSION", true)

    val isNetworkError: Boolean
        get() = httpStatusCode == HTTP_STATUS_CODE_NETWORK_ERROR

    /**
     * Integer division keeps the hundreds digit: 503 / 100 is 5 and 499 / 100 is 4, while the -1
     * sentinel gives 0.
     */
    val is5xxError: Boolean
        get() = httpStatusCode / 100 == 5

    constructor()

    constructor(errorCode: String?) {
        this.errorCode = errorCode
    }

    companion object {
        private const val TAG = "ErrorResponse"
        const val HTTP_STATUS_CODE_NETWORK_ERROR = -1
        const val HTTP_STATUS_CODE_GONE = 410

        fun <T> parseError(error: Response<T>): ErrorResponse {
            // The status text is the first errorCode, so a parsed body with neither a code nor an
            // error key keeps a value such as "404".
            val errorResponse = ErrorResponse(error.code().toString())
            var bodyText: String? = null
            try {
                errorResponse.httpStatusCode = error.code()
                bodyText = error.errorBody()!!.string()
                val json = JSONObject(bodyText)
                if (json.has("errorId")) {
                    errorResponse.errorId = json.getString("errorId")
                }
                if (json.has("code")) {
                    errorResponse.errorCode = json.getString("code")
                }
                if (json.has("message")) {
                    errorResponse.errorMessage = json.getString("message")
                }
                // Checked after code, so when a body has both keys the error value wins.
                if (json.has("error")) {
                    errorResponse.errorCode = json.getString("error")
                }
                if (json.has("error_hint")) {
                    errorResponse.errorHint = json.getString("error_hint")
                }

            } catch (e: Exception) {
                // Reached when the body is missing, unreadable or not JSON. The code then comes
                // from the response's text form, falling back to HTTP_ERROR_<status>, and
                // errorMessage gets the raw body text, or null if the read itself failed.
                val errorString = error.toString()
                val errorMessage = errorString.toLowerCase(Locale.ROOT)
                errorResponse.errorCode = getErrorCode(errorMessage, error.code())
                // The body can be read only once, so the text read above is kept.
                errorResponse.errorMessage = bodyText
                Log.e(TAG, "Response code: " + errorResponse.errorCode + " message: " + errorResponse.errorMessage)
            }

            return errorResponse
        }

        fun parseError(error: Throwable?): ErrorResponse {
            // A null error turns into the text "null" and ends as UNKNOWN; errorMessage is left
            // null.
            val errorMessage = error.toString().toLowerCase()

            val errorResponse = ErrorResponse()
            errorResponse.errorCode = getErrorCode(errorMessage)

            Log.e(TAG, "Response code: " + errorResponse.errorCode + " message: " + errorResponse.errorMessage)

            return errorResponse
        }

        /**
         * The first matching phrase wins, checked top to bottom. With no match, a given status
         * yields e.g. HTTP_ERROR_502 and no status yields UNKNOWN. Callers pass lowercased text,
         * because the phrases are lowercase.
         */
        private fun getErrorCode(errorMessage: String, code: Int? = null): String {
            return when {
                errorMessage.contains("connection reset by peer") -> "ECONNRESET"

                errorMessage.contains("econnrefused") || errorMessage.contains("failed to connect to") -> "ECONNREFUSED"

                errorMessage.contains("ehostunreach") || errorMessage.contains("no route to host") -> "EHOSTUNREACH"

                errorMessage.contains("enetunreach") || errorMessage.contains("network is unreachable") -> "ENETUNREACH"

                errorMessage.contains("unknownhostexception") -> "EUNKNOWNHOST"

                errorMessage.contains("software caused connection abort") -> "ECONNABORTED"

                errorMessage.contains("sslhandshakeexception") -> "ESSLHANDSHAKE"

                else -> {
                    if (code != null) {
                        "HTTP_ERROR_$code"
                    } else {
                        "UNKNOWN"
                    }
                }
            }
        }
    }
}
