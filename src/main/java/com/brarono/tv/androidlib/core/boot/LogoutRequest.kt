/*
 * Ends the server session and then clears local user state. execute logs a logout analytics event
 * and enqueues deleteSession. Success runs onSessionDeleted, and so does any error. The exception
 * is a 401 on a retrying request: it first refreshes the token with the stored refresh token, then
 * starts one more LogoutRequest with retries off. onSessionDeleted clears caches through
 * removeOldUserData, switches to the anonymous profile, empties every NetworkLock queue, logs a
 * success event and posts LogoutEvent. Local logout therefore happens even when the server never
 * confirms it.
 */
package com.brarono.tv.androidlib.core.boot

import com.brarono.tv.androidlib.business.boot.Bootstrap
import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.business.price.QuoteManager
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.asset.GrantType
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.event.boot.LogoutEvent
import com.brarono.tv.androidlib.event.boot.PushTopicsChangedEvent
import com.brarono.tv.androidlib.services.util.RetrofitServiceGenerator
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import org.greenrobot.eventbus.EventBus

class LogoutRequest @JvmOverloads constructor(private val retryOnFailure: Boolean = true) :
    NetworkRequest<Any>() {

    override fun execute(): NetworkRequest<*> {
        super.execute()

        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.AUTHENTICATE)
                .subType(CategorySubType.LOGOUT)
                .pageUrl("settings")
        )

        val call = ServiceSupplier.apiService.deleteSession()
        this.call = call
        NetworkManager
            .enqueue(call, object : DefaultCallback<Any?>() {
                override fun onSuccess(response: Any?) {
                    onSessionDeleted()
                }

                override fun onError(error: ErrorResponse) {
                    // Only a 401 on a retrying request takes the refresh path. Any other status,
                    // or a 401 on the retry itself, falls through to local cleanup.
                    if (error.httpStatusCode == 401 && retryOnFailure) {
                        AuthTokenRequest()
                            .clientId(LibrarySettings.clientId)
                            .clientSecret(LibrarySettings.clientSecret)
                            .grantType(GrantType.REFRESH)
                            .refreshToken(UserPreferences.refreshToken)
                            .onSuccess {
                                // The second attempt passes false, so a further 401 ends in
                                // onSessionDeleted instead of refreshing again.
                                LogoutRequest(false).execute()
                            }
                            .onFailure(ErrorListener.fromLambda {
                                // If the refresh fails, local state is still cleared, just as on a
                                // plain error.
                                onSessionDeleted()
                            })
                            .execute()
                        // Returning here keeps cleanup from running now and then again when the
                        // refresh path finishes.
                        return
                    }
                    onSessionDeleted()
                }
            })
        return this
    }

    companion object {
        /**
         * It can be called on its own to drop per-user data without switching to the anonymous
         * profile, clearing queued locks or posting LogoutEvent.
         */
        fun removeOldUserData() {
            SessionClearableList.clearAll()
            ProfileManager.selectedProfile = null
            LogManager.deleteAnalyticsSettings(false)
            ReminderManager.clearCache()
            RecordingManager.clearCacheAll()
            QuoteManager.clearCache()
            SettingsManager.clearCacheAll()
            TVChannelManager.refresh()
            Bootstrap.resetShouldRequestBootstrap()
            EventBus.getDefault().post(PushTopicsChangedEvent())
            NetworkManager.cancelAll()
            RetrofitServiceGenerator.clearCache()
        }

        private fun onSessionDeleted() {
            removeOldUserData()
            ProfileManager.configureAnonymousProfile(true)
            // Requests queued in every NetworkLock that exists are dropped and each lock is marked
            // idle, so performRequests will not replay them later.
            NetworkLock.clearRequests()
            logLogout()
            // Posted last, after the anonymous profile is configured and the locks are cleared, so
            // subscribers see the finished state.
            EventBus.getDefault().post(LogoutEvent())
        }

        private fun logLogout() {
            LogManager.addEvent(
                LogEvent()
                    .type(CategoryType.AUTHENTICATE)
                    .subType(CategorySubType.STATE)
                    .pageUrl("settings")
                    .property("success", true)
            )
        }
    }
}
