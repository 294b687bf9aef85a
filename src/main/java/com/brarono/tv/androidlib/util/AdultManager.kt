/*
 * Decides which adult content may be shown by combining device type, customer features, store
 * type, a website flag and a timed adult mode kept in UserPreferences. The device checks and
 * inAdultMode feed checkPageAdultMode and canWatchShow, and adultTest then applies the resulting
 * Adult value to single items. OTT checks read the flag that requestAdultModeWebsite writes.
 */
package com.brarono.tv.androidlib.util

import com.brarono.tv.androidlib.business.history.SettingsManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.history.SettingsElement
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.page.Adult

object AdultManager {
    var adultFilterActive = false
        set(value) {
            field = value
        }

    val adultAllowedOnThisDevice: Boolean
        get() {
            // Plain Android is checked first and always yields false, before the set-top box and
            // OTT paths.
            return if (LibrarySettings.isAndroid()) {
                false
            } else if (LibrarySettings.isStb) {
                adultAllowedStb
            } else {
                adultAllowedOtt
            }
        }

    private val adultAllowedStb: Boolean
        get() {

            if (UserPreferences.customerFeatures.contains(CustomerFeature.NO_ADULT)) {
                return false
            }
            // Set-top boxes use the Google flag, whatever the store type or website flag.
            return GlobalSettingsManager.showAdultContentGoogle
        }

    private val adultAllowedOtt: Boolean
        get() {
            if (UserPreferences.customerFeatures.contains(CustomerFeature.NO_ADULT)) {
                return false
            }
            if (!UserPreferences.adultModeWebsite) {
                return false
            }
            return when {
                LibrarySettings.androidStore == StoreType.GOOGLE -> {
                    GlobalSettingsManager.showAdultContentGoogle
                }
                LibrarySettings.androidStore == StoreType.AMAZON -> {
                    GlobalSettingsManager.showAdultContentAmazon
                }
                else -> {
                    false
                }
            }
        }

    val inAdultMode: Boolean
        get() {
            // The end time must be strictly later than now, so an end time equal to now already
            // counts as expired.
            return UserPreferences.adultModeEndTime > DateUtil.currentTimeMillis()
        }

    fun requestAdultModeWebsite(openApp: () -> Unit) {
        // Outside Android TV OTT the stored flag is left untouched and the app opens at once.
        if (!LibrarySettings.isAndroidTvOtt()) {
            openApp()
            return
        }
        // Both callbacks write the flag before calling openApp. A missing element or value, or any
        // string other than "true" ignoring case, stores false.
        SettingsManager.getCustomerSetting("androidtv_adult_mode_allowed",
                { settingsElement: SettingsElement? ->
                    UserPreferences.adultModeWebsite = settingsElement?.value?.toBoolean() ?: false
                    openApp()
                },
                object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        UserPreferences.adultModeWebsite = false
                        openApp()
                    }
                })
    }

    fun checkPageAdultMode(adultPage: Boolean, adultAllowed: Boolean?) : Adult {
        // When the device is allowed and adult mode is on, an adult page gives TRUE. adultAllowed
        // false with no active filter gives FALSE, while null or an active filter gives ANY. If
        // either device check fails, the result is always FALSE.
        return if (adultAllowedOnThisDevice && inAdultMode) {
            if (adultPage) {
                Adult.TRUE
            } else {
                if (adultAllowed != null && adultAllowed != true && !adultFilterActive) {
                    Adult.FALSE
                } else {
                    Adult.ANY
                }
            }
        } else {
            Adult.FALSE
        }
    }

    /**
     * The ALLOW_ADULT lookup always yields a non-null Boolean, so a missing property counts as
     * false here.
     */
    fun getAdult(pageProperties: List<PageProperty>) =
        checkPageAdultMode(
            pageProperties.contains(PageProperty.ADULT_REQUIRED),
            pageProperties.contains(PageProperty.ALLOW_ADULT)
        )

    fun checkCmsFilterAdultMode(adultPage: Boolean, cmsAdultAllowed: Boolean) : Adult {
        // Device and adult-mode state are ignored here, and an adult page outranks the CMS flag.
        return when {
            adultPage -> Adult.TRUE
            cmsAdultAllowed -> Adult.ANY
            else -> Adult.FALSE
        }
    }

    fun adultTest(adultMode: Adult, isAdult: Boolean) : Boolean {
        return when (adultMode) {
            Adult.ANY -> true
            Adult.TRUE -> isAdult
            Adult.FALSE -> !isAdult
        }
    }

    fun canWatchShow(isAdultShow: Boolean): Boolean {
        // Non-adult shows are always watchable, but adult shows need both an active adult mode and
        // device permission.
        return when {
            isAdultShow -> {
                isAdultShow && inAdultMode && adultAllowedOnThisDevice
            }
            else -> {
                true
            }
        }
    }
}
