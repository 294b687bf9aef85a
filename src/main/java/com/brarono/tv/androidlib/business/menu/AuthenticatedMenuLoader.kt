/*
 * Loads the menu for an authenticated user as a BusinessRequest, chaining asynchronous steps
 * through callbacks. On Android TV OTT or STB devices it first requests the adult-mode setting; it
 * then fetches the device profile and finally the menu. The menu result and non-network errors go
 * to the inherited mListener and mErrorListener.
 */
package com.brarono.tv.androidlib.business.menu

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.util.AdultManager

class AuthenticatedMenuLoader : BusinessRequest<MenuResponse> () {

    override fun get() {

        // Only these device types wait for the adult-mode request; all others go straight to the
        // profile.
        if (LibrarySettings.isAndroidTvOttOrStb()) {
            getAdultSettings()
        } else {
            getProfile()
        }
    }

    private fun getAdultSettings() {

        // The profile load starts only from this callback, so the adult request has finished
        // before getMenu reads the adult flag.
        AdultManager.requestAdultModeWebsite {

            getProfile()
        }
    }

    private fun getProfile() {

        ProfileManager.getDeviceProfile(
            UserPreferences.deviceId ?: "",
            {

                getMenu()
            },
            object : ErrorListener() {

                override fun onError(error: ErrorResponse) {

                    // A network error does not block the menu, which is still requested; any other
                    // profile error ends the request through mErrorListener.
                    if (error.isNetworkError)
                        getMenu()
                    else
                        mErrorListener.onError(error)
                }
            }
        )
    }

    private fun getMenu() {

        // Read at the moment the menu is requested, so adult entries are excluded whenever the
        // device does not allow them.
        val excludeAdult = !AdultManager.adultAllowedOnThisDevice

        MenuManager.getUpdatedMenu(
            excludeAdult,
            mListener,
            mErrorListener
        )
    }
}
