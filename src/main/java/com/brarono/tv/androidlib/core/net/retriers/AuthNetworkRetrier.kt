/*
 * Recovers from a 401 on a request made while a session id exists. It adds the request to the
 * login NetworkLock and then logs in again with the stored refresh token. After a successful login
 * the requests held by the lock are performed. If there is no refresh token or the login fails,
 * set-top boxes fall back to provisioning; other devices clear old user data and held requests and
 * post RetryLoginFailedEvent.
 */
package com.brarono.tv.androidlib.core.net.retriers

import com.brarono.tv.androidlib.business.boot.Login
import com.brarono.tv.androidlib.business.boot.Provision
import com.brarono.tv.androidlib.core.boot.LogoutRequest
import com.brarono.tv.androidlib.core.boot.NetworkLock
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.event.boot.ProvisioningFailedEvent
import com.brarono.tv.androidlib.event.boot.RetryLoginFailedEvent
import com.brarono.tv.util.log.Log
import org.greenrobot.eventbus.EventBus

class AuthNetworkRetrier : NetworkRetrier() {

    companion object {
        private const val TAG = "AuthNetworkRetrier"
    }

    private val lockType = NetworkLock.Type.LOGIN
    /**
     * Allows one retry per instance; it is decremented in retry before the lock check, so it is
     * spent even when the lock refuses the request.
     */
    private var retries = 1

    override fun shouldRetry(request: NetworkRequest<*>, error: ErrorResponse): Boolean =

        UserPreferences.sessionId != null // a session id means there was a login before
        && error.httpStatusCode == 401
        && retries > 0

    override fun retry(request: NetworkRequest<*>) {

        retries--
        val lock = NetworkLock.provide(lockType)

        // If add returns false, retry ends here and no login is sent for this request.
        if (!lock.add(request)) {
            return
        }

        logAuthenticate()
        val loginRequest = constructLogin()
        loginRequest ?: return

        loginRequest
            .responseListener { handleSuccess() }
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    Log.d(TAG, "refresh login failed")
                    // The session id is cleared first, so shouldRetry returns false for later 401s
                    // until a session id is stored again.
                    UserPreferences.sessionId = null
                    if (LibrarySettings.isStb) {
                        UserPreferences.refreshToken = null
                        startProvisioning()
                    } else {
                        handleFailure(RetryLoginFailedEvent())
                    }
                }
            }).get()
    }

    private fun logAuthenticate() {
        LogManager.addEvent(LogEvent().type(CategoryType.AUTHENTICATE).subType(CategorySubType.LOGIN).pageUrl("login"))
    }

    /**
     * Returns null when no refresh token is stored, after starting provisioning or reporting
     * failure, so retry returns without sending a login.
     */
    private fun constructLogin(): Login? =

        if (UserPreferences.refreshToken != null) {
            Login()
                .grantType(GrantType.REFRESH)
                .refreshToken(UserPreferences.refreshToken)
        } else {
            if (LibrarySettings.isStb) {
                startProvisioning()
            } else {
                handleFailure(RetryLoginFailedEvent())
            }
            null
        }

    private fun startProvisioning() {

        Log.d(TAG, "start provisioning")
        Provision.getActiveOrNew()
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    handleFailure(ProvisioningFailedEvent())
                }
            })
            .responseListener { handleSuccess() }
            .get()
    }

    private fun handleSuccess() {
        Log.d(TAG, "refresh login successful")
        // Resets the active provision before performing the requests held by the login lock.
        Provision.activeProvision.set(null)
        NetworkLock.provide(lockType).performRequests()
    }

    /**
     * Runs the retry-failed callback, removes old user data, clears requests held by NetworkLock,
     * then posts the event on the default EventBus.
     */
    private fun handleFailure(event: Any) {
        retryFailedCallback?.invoke()
        LogoutRequest.removeOldUserData()
        NetworkLock.clearRequests()
        EventBus.getDefault().post(event)
    }
}
