package com.brarono.tv.androidlib.core.settings

import android.os.Build
import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.services.util.RetrofitServiceGenerator

/**
 * This class manages the Library settings
 */
object LibrarySettings : SharedPreferenceProperties<LibrarySettings.Key>() {

    /**
     * Each property string is the key stored on the device, so renaming one orphans values already
     * saved under the old key.
     */
    enum class Key(override val property: String) : SharedPreferenceProperties.HasProperty {
        PLATFORM("PLATFORM_SETTINGS_PLATFORM"),
        VERSION("PLATFORM_SETTINGS_VERSION"),
        ENVIRONMENT("PLATFORM_SETTINGS_ENVIRONMENT"),
        BASE_URL("PLATFORM_SETTINGS_BASE_URL"),
        IMAGE_URL("PLATFORM_SETTINGS_IMAGE_URL"),
        THUMBNAIL_URL("PLATFORM_SETTINGS_THUMBNAIL_URL"),
        DEVICE_TYPE("PLATFORM_SETTINGS_DEVICE_TYPE"),
        DEVICE_TIME_WORKAROUND("PLATFORM_SETTINGS_DEVICE_TIME_WORKAROUND"),
        CUSTOM_DISCOVERY_URL("PLATFORM_SETTINGS_CUSTOM_DISCOVERY_URL"),
        APPLICATION_TYPE("PLATFORM_SETTINGS_APPLICATION_TYPE"),
        CLIENT_ID("SETTINGS_CLIENT_ID"),
        CLIENT_SECRET("SETTINGS_CLIENT_SECRET"),
        ANDROID_STORE("SETTINGS_ANDROID_STORE")
    }

    /**
     * The api base url for rest calls. Setting it also updates the Retrofit base url
     */
    var baseUrl: String?
        get() = getString(Key.BASE_URL)
        set(baseUrl) {
            // The Retrofit base url is switched before the value is stored, so new service calls
            // use the same url that is persisted.
            RetrofitServiceGenerator.changeApiBaseUrl(baseUrl)
            setString(Key.BASE_URL, baseUrl)
        }

    /**
     * A variable for the imageUrl
     */
    var imageUrl: String?
        get() = getString(Key.IMAGE_URL)
        set(imageUrl) {
            setString(Key.IMAGE_URL, imageUrl)
        }

    /**
     * The url used for thumbnails
     */
    var thumbnailUrl: String?
        get() = getString(Key.THUMBNAIL_URL)
        set(thumbnailUrl) {
            setString(Key.THUMBNAIL_URL, thumbnailUrl)
        }

    /**
     * The custom discovery url
     */
    val customDiscoveryUrl: String?
        get() = getString(Key.CUSTOM_DISCOVERY_URL)

    /**
     * This is the Environment in which the system is running currently
     */
    val environment: Environment
        get() = Environment.fromString(getString(Key.ENVIRONMENT))

    /**
     * @return a boolean indicating whether we have an Environment set
     */
    val hasEnvironment: Boolean
        get() = getString(Key.ENVIRONMENT) != null

    /**
     * The platform defines the system the current build is running on.
     */
    val platform: Platform
        get() {
            // Platform.fromString decides the result when no platform is stored, and every
            // platform check below depends on it.
            return Platform.fromString(getString(Key.PLATFORM))
        }

    /**
     * The application defines what app is running, e.g. the launcher or the liveApp
     */
    val applicationType: ApplicationType
        get() = ApplicationType.fromString(getString(Key.APPLICATION_TYPE))

    /**
     * This can be used to check if the app running is a launcher or not
     */
    fun isLauncher(): Boolean {
        return applicationType == ApplicationType.LAUNCHER
    }

    /**
     * This is used to check if the app running is a live app or not. Also checks Android version
     */
    val isLiveApp: Boolean
        // A live app also needs Android N (API 24) or newer, so on older devices this is false
        // even when the stored type is LIVEAPP.
        get() = applicationType == ApplicationType.LIVEAPP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * This is used to check if the platform we are refereeing to is our STB
     */
    val isStb: Boolean
        get() = platform == Platform.ANDROIDTV_STB

    /**
     * True only when all three hold: the platform is the STB, the given customer is MELITA, and
     * DvbcManager allows DVB-C.
     */
    fun isMelitaSTBWithDvbcAllowed(customer: Environment.Customer): Boolean {
        return isStb && customer == Environment.Customer.MELITA && DvbcManager.isDvbcAllowed()
    }

    /**
     * Any platform other than ANDROIDTV_STB counts as OTT, including ANDROID and ANDROIDTV.
     */
    fun isOtt(): Boolean {
        return !isStb
    }

    /**
     * This is used to check whether the platform is Android Tv OTT or STB
     */
    fun isAndroidTvOttOrStb(): Boolean {
        return platform == Platform.ANDROIDTV_STB || platform == Platform.ANDROIDTV
    }

    /**
     * This is used to check if the platform is Android or not
     */
    fun isAndroid(): Boolean {
        return platform == Platform.ANDROID
    }

    /**
     * This is used to check if the platform we are refereeing to is our AndroidTv OTT
     */
    fun isAndroidTvOtt(): Boolean {
        return platform == Platform.ANDROIDTV
    }


    /**
     * This is used to check is offline stb mode is supported
     */
    fun isOfflineStbModeSupported(): Boolean {
            // we actually don't limit this any further
            return isStb
    }

    /**
     * This is used to check if renting is allowed: not when the customer features contain NO_RENT,
     * otherwise the purchases flag provided in the Global Settings
     */
    fun isRentingAllowed(): Boolean {
        // NO_RENT always wins over the global purchases flag; without it, the global flag alone
        // decides.
        return if (UserPreferences.customerFeatures.contains(CustomerFeature.NO_RENT)) false else GlobalSettingsManager.enablePurchases
    }

    /**
     * This is used to check if upsell is allowed: only on STB and when the customer features
     * don't contain NO_UPSELL
     */
    val isUpsellAllowed: Boolean
        // Unlike renting, this ignores the global purchases flag; only the platform and NO_UPSELL
        // matter.
        get() = (isStb
                && !UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL))

    /**
     * This is used to check whether the device time workaround is enabled or not
     */
    var deviceTimeWorkaround: Boolean
        get() = getBoolean(Key.DEVICE_TIME_WORKAROUND, false)
        set(deviceTimeWorkaround) {
            setBoolean(Key.DEVICE_TIME_WORKAROUND, deviceTimeWorkaround)
        }

    /**
     * Defines the real device type. Can indicate e.g. if we are on a smartphone or a phablet
     */
    val deviceType: DeviceType
        get() {
            return DeviceType.fromString(getString(Key.DEVICE_TYPE))
        }

    /**
     * Returns the application version
     */
    val applicationVersion: String?
        get() = getString(Key.VERSION)

    /**
     * Read-only here, like clientSecret, so this object never changes them.
     */
    val clientId: String?
        get() {
            return getString(Key.CLIENT_ID)
        }

    val clientSecret: String?
        get() {
            return getString(Key.CLIENT_SECRET)
        }

    val androidStore: StoreType
        get() {
            return StoreType.fromString(getString(Key.ANDROID_STORE))
        }

    /**
     * Taken from the device manufacturer rather than from stored settings, so any Amazon device
     * reports true regardless of the stored platform.
     */
    val isFireStick: Boolean
        get() {
            return Build.MANUFACTURER.equals("amazon", ignoreCase = true)
        }
}
