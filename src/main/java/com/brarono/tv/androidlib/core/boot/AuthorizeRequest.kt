/*
 * Starts the browser-based OAuth authorization step instead of making a network call. Context,
 * client id, redirect URI and state must all be set. Otherwise the failure listener gets an empty
 * ErrorResponse. The authorize URL is built from LibrarySettings.baseUrl with response_type=code
 * and access_type=offline and opened in a Custom Tab. The success listener only means the browser
 * was launched; the authorization result arrives later at the redirect URI. execute returns null
 * on every path, since no call is kept.
 */
package com.brarono.tv.androidlib.core.boot

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * Used to authenticate user via browser.
 */
class AuthorizeRequest : NetworkRequest<Any>() {

    private var mContext: Context? = null

    /**
     * A context used to start the browser from.
     */
    fun context(context: Context): AuthorizeRequest {
        mContext = context
        return this
    }

    private var mClient: String? = null

    /**
     * A client id that was issued for the library.
     */
    fun client(client: String): AuthorizeRequest {
        mClient = client
        return this
    }

    private var mUri: String? = null

    /**
     * The uri used to redirect to after authentication finishes.
     */
    fun redirectUri(uri: String): AuthorizeRequest {
        mUri = uri
        return this
    }

    private var mState: String? = null

    /**
     * A code used for internal purposes of the library.
     */
    fun state(state: String): AuthorizeRequest {
        mState = state
        return this
    }

    override fun execute(): NetworkRequest<Any>? {
        super.execute()

        val oAuthUri = "${LibrarySettings.baseUrl}/oauth/v1/auth/authorize"
        // Copying the mutable fields into locals lets the null check below smart-cast them to
        // non-null values.
        val context = mContext
        val state = mState
        val redirectUri = mUri
        val clientId = mClient

        // This request reports failures with onError, while the other requests in this package use
        // onErrorResponse.
        if (context == null || state == null || redirectUri == null || clientId == null) {
            failureListener.onError(ErrorResponse())
            return null
        }

        // appendQueryParameter encodes each value, so a redirect URI that contains its own query
        // characters stays intact.
        val uri = Uri.parse(oAuthUri)
                .buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("state", state)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("access_type", "offline")
                .build()
                .toString()

        val customTabsIntent = CustomTabsIntent.Builder().build()
        // FLAG_ACTIVITY_NO_HISTORY keeps the browser tab off the back stack once the user leaves
        // it.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        // ActivityNotFoundException is caught first because the general Exception clause would
        // otherwise absorb it. That order separates "error_no_browser" from
        // "error_browser_exception".
        try {
            customTabsIntent.launchUrl(context, Uri.parse(uri))
            successListener?.onSuccess(Any())
        } catch (e: ActivityNotFoundException) {
            failureListener.onError(ErrorResponse("error_no_browser"))
        } catch (e: Exception) {
            failureListener.onError(ErrorResponse("error_browser_exception"))
        }

        return null
    }
}
