package com.brarono.tv.androidlib.core.log

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.util.log.Log

/**
 * Tells whether the library has been set up far enough to do its work: [checkVersions] checks what
 * `BraronoTV.init` stores (application version, platform, environment), [checkSettingsWithoutFetch]
 * what discover and bootstrap store (base URL, global settings). Neither starts a request.
 */
object LibraryManager {

    private const val TAG = "LibraryManager"

    enum class VersionFailure {
        IS_OK,
        NO_APPLICATION_VERSION,
        NO_ENVIRONMENT
    }

    enum class FetchFailure {
        IS_OK,
        NO_BASE_URL,
        NO_GLOBAL_SETTINGS
    }

    /**
     * Whether the library was initialised with an application version and an environment.
     * [logFailure] writes the reason of a failure to the log.
     */
    fun checkVersions(logFailure: Boolean): VersionFailure {
        val result = when {
            LibrarySettings.applicationVersion.isNullOrEmpty() -> VersionFailure.NO_APPLICATION_VERSION
            !LibrarySettings.hasEnvironment -> VersionFailure.NO_ENVIRONMENT
            else -> VersionFailure.IS_OK
        }
        if (logFailure && result != VersionFailure.IS_OK) {
            Log.w(TAG, "Library not initialised: $result")
        }
        return result
    }

    /** Whether the backend location and the bootstrap settings are known (without fetching them). */
    fun checkSettingsWithoutFetch(): FetchFailure {
        return when {
            LibrarySettings.baseUrl.isNullOrEmpty() -> FetchFailure.NO_BASE_URL
            !GlobalSettingsManager.isSet() -> FetchFailure.NO_GLOBAL_SETTINGS
            else -> FetchFailure.IS_OK
        }
    }
}
