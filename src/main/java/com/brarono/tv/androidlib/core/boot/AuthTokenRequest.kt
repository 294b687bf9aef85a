/*
 * Exchanges credentials for OAuth tokens. Chained setters collect the grant type, username,
 * password, code, refresh token, client id and client secret. execute sends every one of them,
 * whether set or null, in a single service call, with the client pair turned into a Basic
 * authorization header. On success the access token becomes UserPreferences.sessionId and the
 * refresh token is stored beside it, before the success listener runs. On failure the error is
 * logged, retry is switched off on the failure listener, and the error is forwarded.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.boot.AuthTokenResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

/**
 * This request handles authentication request
 */
class AuthTokenRequest : NetworkRequest<AuthTokenResponse>() {

    private val TAG = "AuthTokenRequest"

    private var mGrantType: GrantType? = null

    /**
     * Authentication method for the request
     */
    fun grantType(grantType: GrantType): AuthTokenRequest {
        mGrantType = grantType
        return this
    }

    private var mUsername: String? = null

    /**
     * username supplied by the user used for authentication
     */
    fun username(username: String?): AuthTokenRequest {
        mUsername = username
        return this
    }

    private var mPassword: String? = null

    /**
     * password set by the user used for authentication
     */
    fun password(password: String?): AuthTokenRequest {
        mPassword = password
        return this
    }

    private var mCode: String? = null

    /**
     * code used for authentication
     */
    fun code(code: String?): AuthTokenRequest {
        mCode = code
        return this
    }

    private var mRefreshToken: String? = null

    /**
     * refreshToken sent in refresh request call
     */
    fun refreshToken(refreshToken: String?): AuthTokenRequest {
        mRefreshToken = refreshToken
        return this
    }

    private var mClientId: String? = null

    /**
     * clientId used in the basic authorization header
     */
    fun clientId(id: String?): AuthTokenRequest {
        mClientId = id
        return this
    }

    private var mClientSecret: String? = null

    /**
     * clientSecret used in the basic authorization header
     */
    fun clientSecret(id: String?): AuthTokenRequest {
        mClientSecret = id
        return this
    }

    override fun execute(): NetworkRequest<*> {
        super.execute()

        // No field is checked here. Which values matter depends on the grant type the service
        // receives, and unset fields are passed as null.
        call = ServiceSupplier.oAuthService.authTokenRequest(
                basicAuthorizationHeader = NetworkUtil.createBasicAuthorizationHeader(mClientId, mClientSecret),
                refreshToken = mRefreshToken,
                code = mCode,
                grantType = mGrantType,
                password = mPassword,
                username = mUsername
        )

        NetworkManager.enqueue(call, object : DefaultCallback<AuthTokenResponse>() {
            override fun onSuccess(response: AuthTokenResponse?) {
                // Both preferences are written even when the response is null. The safe calls then
                // yield null, which clears any previously stored session id and refresh token.
                UserPreferences.sessionId = response?.accessToken
                UserPreferences.refreshToken = response?.refreshToken
                successListener?.onSuccess(response ?: AuthTokenResponse())
            }

            override fun onError(error: ErrorResponse) {
                // The log line carries only the error message and code, never the request fields.
                Log.d(TAG, "AuthTokenRequest has failed with response ${error.errorMessage} ${error.errorCode}")
                // shouldRetry is set to false before onErrorResponse runs, so whatever that method
                // does with the flag sees it off for token requests.
                failureListener.shouldRetry = false
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }
}
