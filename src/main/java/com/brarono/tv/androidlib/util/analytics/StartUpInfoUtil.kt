/*
 * Builds one immutable StartUpInfo value from device, OS and build details plus the network and
 * launch-intent data the caller passes in. getStartUpInfo reads Build fields, the os.version
 * system property and DeviceProperties on every call, so nothing is cached between calls.
 */
package com.brarono.tv.androidlib.util.analytics

import android.os.Build
import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.util.DeviceProperties

object StartUpInfoUtil {

    fun getStartUpInfo(
        networkInfo: NetworkInformation?,
        intentInfo: StartUpIntentInfo?
    ): StartUpInfo {
        // Model prefers DeviceProperties.model and falls back to Build.MODEL only when that is
        // null; kernelVersion becomes an empty string when the os.version property is unset.
        return StartUpInfo(
            model = (DeviceProperties.model ?: Build.MODEL),
            product = Build.PRODUCT,
            manufacturer = Build.MANUFACTURER,
            versionRelease = Build.VERSION.RELEASE,
            versionSdk = Build.VERSION.SDK_INT,
            androidBuildString = Build.DISPLAY,
            kernelVersion = System.getProperty("os.version") ?: "",
            firmwareVersion = DeviceProperties.firmwareVersion,
            networkInfo = networkInfo,
            intentInfo = intentInfo
        )
    }

    /**
     * Only firmwareVersion and the two caller-supplied parts may be null.
     */
    data class StartUpInfo(
        val model: String,
        val product: String,
        val manufacturer: String,
        val versionRelease: String,
        val versionSdk: Int,
        val androidBuildString: String,
        val kernelVersion: String,
        val firmwareVersion: String?,
        val networkInfo: NetworkInformation?,
        val intentInfo: StartUpIntentInfo?
    )

    data class StartUpIntentInfo(
        val referrer: String?,
        val extraInfo: String?,
        val actionType: String?,
        val uri: String?
    )
}
