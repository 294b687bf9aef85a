/*
 * Builds Authorization header values: a Bearer value from the stored session id, and a Basic value
 * from a client id and secret.
 */
package com.brarono.tv.androidlib.core.net

import android.util.Base64
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.util.log.Log
import java.nio.charset.Charset

object NetworkUtil {

    val TAG = NetworkUtil::class.java.getSimpleName()

    /**
     * `Bearer <session id>`, or null while there is no session (Retrofit then sends no
     * Authorization header).
     */
    val authorization: String?
        get() {
            val sessionId = UserPreferences.sessionId
            return if (sessionId.isNullOrEmpty()) null else "Bearer " + sessionId
        }

    fun createBasicAuthorizationHeader(clientId: String?, clientSecret: String?): String {
        Log.d(TAG, "Setting Basic authorization header for clientId $clientId")
        // Joins id and secret as id:secret, encodes that in UTF-8 and then in Base64 without line
        // breaks; a null id or secret is formatted as the text null.
        return "Basic " + Base64.encodeToString(String.format("%s:%s", clientId, clientSecret).toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
    }
}
