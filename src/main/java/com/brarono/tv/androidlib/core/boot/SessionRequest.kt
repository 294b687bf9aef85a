/*
 * Fetches the current login session, but only when a session id is stored. Without one, it reports
 * an empty LoginSession at once and returns null instead of itself, so callers must accept a null
 * request. A null server body is also replaced by an empty LoginSession, and errors go to the
 * failure listener.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.boot.session.LoginSession
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class SessionRequest : NetworkRequest<LoginSession>() {

    override fun execute(): NetworkRequest<*>? {
        super.execute()
        // On this path nothing is enqueued and call is never assigned.
        if (UserPreferences.sessionId == null) {
            successListener?.onSuccess(LoginSession())
            return null
        }
        call = ServiceSupplier.apiService.getSession()
        @Suppress("UNCHECKED_CAST")
        NetworkManager.enqueue(call as? Call<LoginSession?>, object : DefaultCallback<LoginSession?>() {
            override fun onSuccess(response: LoginSession?) {
                successListener?.onSuccess(response ?: LoginSession())

            }

            override fun onError(error: ErrorResponse) = failureListener.onErrorResponse(error)
        })
        return this
    }
}
