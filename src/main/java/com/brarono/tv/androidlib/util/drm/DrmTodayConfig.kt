/*
 * Chooses the DRMtoday license server base URL from a global setting.
 */
package com.brarono.tv.androidlib.util.drm

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

object DrmTodayConfig {

    object License {

        private const val TEST = "https://lic.test.drmtoday.com"

        private const val STAGING = "https://lic.staging.drmtoday.com"

        private const val PRODUCTION = "https://lic.drmtoday.com"

        /**
         * The getter is evaluated on every read, so a change to drmTodayUseStagingLicense applies
         * on the next access.
         */
        val url: String
            get() = when {
                GlobalSettingsManager.drmTodayUseStagingLicense -> STAGING
                else -> PRODUCTION
            }
    }
}
