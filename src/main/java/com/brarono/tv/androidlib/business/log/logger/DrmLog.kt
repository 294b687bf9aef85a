package com.brarono.tv.androidlib.business.log.logger

import android.content.Context
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.ui.display.DisplaySize
import com.brarono.tv.util.log.Log
import java.io.File
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Generates log with information about the DRM capabilities and status
 *
 */
data class DrmLog(
    val outputSize: Size?,
    val hdcpLevel: DrmLog.Hdcp?,
    val supportsDolby: Boolean?,
    val supportsHdr10: Boolean?,
    val supportsHlg: Boolean?,
    val securityLevel: String?,
    val isRooted: Boolean?
) {
    /**
     * Enum representing the different types of Hdcp there can be
     *
     */
    @Suppress("MagicNumber")
    enum class Hdcp {
        HDCP_V2_3,
        HDCP_V2_2,
        HDCP_V2_1,
        HDCP_V2_0,
        HDCP_V1,
        HDCP_NO_DIGITAL_OUTPUT,
        NONE;

        companion object {

            /**
             * Returns the [Hdcp] associated with that integer value.
             *
             * @param value the integer representing the [Hdcp]
             * @return the [Hdcp] associated to the integer
             */
            fun from(value: Int?): Hdcp? {
                // Maps the value of MediaDrm.connectedHdcpLevel. Any integer not listed, and null,
                // yields null rather than a default level.
                return when (value) {
                    2 -> HDCP_V1
                    3 -> HDCP_V2_0
                    4 -> HDCP_V2_1
                    1 -> NONE
                    5 -> HDCP_V2_2
                    6 -> HDCP_V2_3
                    // Int.MAX_VALUE is the only value that maps to the no-digital-output level.
                    Int.MAX_VALUE -> HDCP_NO_DIGITAL_OUTPUT
                    else -> null
                }
            }

            /**
             * Returns the [Hdcp] associated with that string value.
             *
             * @param value the string representing the [Hdcp]
             * @return the [Hdcp] associated to the string
             */
            fun from(value: String?): Hdcp? {
                // Matching is exact and case-sensitive. Any other string, or null, gives null.
                return when (value) {
                    "Unprotected" -> NONE
                    "HDCP-1.x" -> HDCP_V1
                    "HDCP-2.x" -> HDCP_V2_0
                    "HDCP-2.1" -> HDCP_V2_1
                    "HDCP-2.2" -> HDCP_V2_2
                    "HDCP-2.3" -> HDCP_V2_3
                    "Disconnected" -> HDCP_NO_DIGITAL_OUTPUT
                    else -> null
                }
            }
        }
    }

    /**
     * Builder for the [DrmLog].</br>
     *
     * @param display from which the log gets the information
     */
    class Builder(private val display: Display?) {

        /**
         * Creates the [DrmLog] with the data from the sources.
         *
         * @return the [DrmLog] to be logged
         */
        @Suppress("MagicNumber")
        fun build(): DrmLog {
            // MediaDrm is only queried up to SDK 30. On newer releases hdcpLevel and securityLevel
            // are always null in the log.
            val exoDrmInfo = if (Build.VERSION.SDK_INT <= 30) ExoDrmInfo() else null
            val hdcpLevel = exoDrmInfo?.hdcpLevel
            val properties = exoDrmInfo?.getProperties(ExoDrmInfo.Type.WIDEVINE)
            // Null when the property could not be read, because unreadable properties are left out
            // of the map.
            val securityLevel = properties?.get(ExoDrmInfo.Property.SECURITY_LEVEL)
            // Without a display, the size and HDR fields are null, but the root check still runs.
            val displayInfo = display?.let { DisplayInfo(it) }
            return DrmLog(
                outputSize = displayInfo?.size,
                hdcpLevel = hdcpLevel,
                supportsDolby = displayInfo?.hasDolby,
                supportsHdr10 = displayInfo?.hasHdr10,
                supportsHlg = displayInfo?.hasHlg,
                securityLevel = securityLevel,
                isRooted = RootInfo().isRooted()
            )
        }
    }

    /**
     * Printer for the [DrmLog] object.
     */
    class Printer {

        /**
         * Prints in the log the [DrmLog] data.
         *
         * @param info to be printed in the log
         */
        fun print(info: DrmLog) {
            "DrmLog".let {
                // Each field is logged on its own line under the "DrmLog" tag, and null fields
                // print as "null".
                Log.i(it, "DrmLog data")
                Log.i(it, "\t Output Size: ${info.outputSize}")
                Log.i(it, "\t HDCP: ${info.hdcpLevel}")
                Log.i(it, "\t Security level: ${info.securityLevel}")
                Log.i(it, "\t Supports Dolby? ${info.supportsDolby}")
                Log.i(it, "\t Supports HDR10? ${info.supportsHdr10}")
                Log.i(it, "\t Supports HLG? ${info.supportsHlg}")
                Log.i(it, "\t Is rooted? ${info.isRooted}")
            }
        }
    }

    /**
     * Gets the DRM information through the platform [MediaDrm]
     */
    @Suppress("TooGenericExceptionCaught", "MagicNumber")
    private class ExoDrmInfo {
        /**
         * DRM schemes that can be queried
         */
        enum class Type(val uuid: UUID) {
            /**
             * Scheme identifiers handed to MediaDrm. Each pair of longs is the most and least
             * significant 64 bits of the UUID.
             */
            WIDEVINE(uuid = UUID(-1301668207276963122L, -6645017420763422227L)),
            PLAYREADY(uuid = UUID(-7348484286925749626L, -6083546864340672619L)),
            CLEARKEY(uuid = UUID(-2129748144642739255L, 8654423357094679310L))
        }

        /**
         * Exposed values by the MediaDrm API
         */
        enum class Property(val properyName: String) {
            VENDOR(properyName = MediaDrm.PROPERTY_VENDOR),
            VERSION(properyName = MediaDrm.PROPERTY_VERSION),
            DESCRIPTION(properyName = MediaDrm.PROPERTY_DESCRIPTION),
            ALGORITHMS(properyName = MediaDrm.PROPERTY_ALGORITHMS),
            /**
             * Names without a MediaDrm constant are passed as plain strings. A plugin that does
             * not expose one just leaves it out of getProperties.
             */
            SECURITY_LEVEL(properyName = "securityLevel"),
            SYSTEM_ID(properyName = "systemId"),
            HDCP_LEVEL(properyName = "hdcpLevel"),
            MAX_HDCP_LEVEL(properyName = "maxHdcpLevel"),
            USAGE_REPORTING_SUPPORT(properyName = "usageReportingSupport"),
            MAX_NUMBER_SESSIONS(properyName = "maxNumberOfSessions"),
            OPEN_SESSIONS(properyName = "numberOfOpenSessions")
        }

        companion object {
            /**
             * Serialises access to cachedDrm so that concurrent callers cannot create two MediaDrm
             * instances for the same type.
             */
            private val lock = ReentrantLock()
            /**
             * Each created instance is stored here and reused on later calls for the same type.
             */
            private val cachedDrm: MutableMap<Type, MediaDrm> = mutableMapOf()

            /**
             * Gets a [MediaDrm] to get info about the capabilities.
             *
             * @param type the type of DRM to be used.
             * @return the [MediaDrm] to get DRM info about it.
             */
            @Suppress("TooGenericExceptionCaught", "SwallowedException", "UseCheckOrError", "ThrowsCount")
            fun get(type: Type): MediaDrm? = lock.withLock {
                // A cached instance is returned without checking support again. An unsupported
                // scheme is never cached, so it is checked again on every call.
                cachedDrm[type] ?: try {
                    if (MediaDrm.isCryptoSchemeSupported(type.uuid)) {
                        MediaDrm(type.uuid).also { drm ->
                            cachedDrm[type] = drm
                        }
                    } else {
                        null
                    }
                } catch (e: UnsupportedSchemeException) {
                    // We have checked the condition before
                    null
                }
            }
        }

        /**
         * Exposed property for the Hdcp
         *
         * @return the [Hdcp] if it is found in the [MediaDrm]
         */
        @Suppress("SwallowedException")
        val hdcpLevel: Hdcp?
            get() {
                // connectedHdcpLevel needs API 28. Below that, or if the query throws, the level
                // is null.
                return Companion.get(Type.WIDEVINE)?.let { drm ->
                    try {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Hdcp.from(drm.connectedHdcpLevel)
                            else -> null
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
            }

        /**
         * Gets all the properties existing in the [MediaDrm] for the type passed.
         *
         * @param type of the DRM that needs to be used
         * @return the map with each property and its value. The properties not found are not added
         */
        fun getProperties(type: Type): Map<Property, String> {
            // An unsupported scheme gives an empty map, not null.
            return get(type)?.let { drm ->
                Property.values().mapNotNull { property ->
                    getValue(property, drm)
                }.toMap()
            } ?: emptyMap()
        }

        /**
         * Exposed value to fetch from the [MediaDrm]
         *
         * @param property the property to fetch
         * @param drm the [MediaDrm] to fetch it from
         * @return null if the value is not found or the pair [Property]/[String.value]
         */
        private fun getValue(property: Property, drm: MediaDrm): Pair<Property, String>? {
            return extractInfo(property, drm)?.let { Pair(property, it) }
        }

        /**
         * Fetches information from the [MediaDrm]
         *
         * @param property the property to fetch
         * @param drm the [MediaDrm]
         * @return null if the value is not found or the value [String]
         */
        private fun extractInfo(property: Property, drm: MediaDrm): String? {
            return try {
                // A property the plugin does not expose makes getPropertyString throw, and it is
                // then treated as absent.
                drm.getPropertyString(property.properyName)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Checks whether the device appears to be rooted
     */
    private class RootInfo {

        /**
         * Counts as an emulator when the product is "sdk" or "google_sdk", or when ANDROID_ID
         * reads as null.
         */
        private fun isEmulator(context: Context): Boolean =
            Settings.Secure
                .getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                .let { androidId ->
                    return Build.PRODUCT == "sdk" ||
                            Build.PRODUCT == "google_sdk" ||
                            androidId == null
                }

        /**
         * A missing context yields false instead of failing.
         */
        fun isRooted(
            @Suppress("RedundantNullableReturnType") input: Context? = ApplicationContextProvider.context
        ): Boolean {
            return when {
                input == null -> {
                    false
                }
                else -> {
                    val isEmulator = isEmulator(context = input)
                    val buildTags = Build.TAGS

                    when {
                        // Build tags containing "test-keys" count as rooted only when the device
                        // is not an emulator.
                        !isEmulator && !buildTags.isNullOrBlank() && buildTags.contains("test-keys") -> {
                            true
                        }
                        // The Superuser.apk check applies to emulators as well.
                        File("/system/app/Superuser.apk").exists() -> {
                            true
                        }
                        else -> File("/system/xbin/su").let {
                            // An su binary is ignored on emulators.
                            if (isEmulator) false else it.exists()
                        }
                    }
                }
            }
        }
    }

    /**
     * Display information gathered through Android APIs
     *
     * @param display from which the information needs to be gathered
     */
    private class DisplayInfo(display: Display) {
        val hasDolby: Boolean?

        val hasHdr10: Boolean?

        val hasHdr10Plus: Boolean?

        val hasHlg: Boolean?

        val size: Size?

        init {
            // HDR capabilities need API 24, so on earlier versions every HDR flag stays null.
            // HDR10+ also needs API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val hdrTypes = display.hdrCapabilities.supportedHdrTypes
                hasDolby = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION)
                hasHdr10 = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10)
                hasHdr10Plus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS)
                } else {
                    null
                }
                hasHlg = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HLG)
            } else {
                hasDolby = null
                hasHdr10 = null
                hasHdr10Plus = null
                hasHlg = null
            }
            // The size is gathered on every API level, separately from the HDR check.
            size = getSize(display)
        }

        companion object {
            /**
             * Gets the size for the [display] if it exists.
             *
             * @param display to fetch the display size
             * @return the [Size] for the [Display]
             */
            private fun getSize(display: Display): Size? = getDisplayModeSize(display) ?: getDisplayMetricsSize(display)

            /**
             * Prefers the size from DisplaySize and falls back to the real display metrics when
             * that returns null.
             */
            private fun getDisplayModeSize(display: Display): Size? = DisplaySize.create(display)?.toSize()

            /**
             * getRealMetrics fills in the full physical pixel size, including areas used by system
             * decorations.
             */
            private fun getDisplayMetricsSize(display: Display): Size? = DisplayMetrics().let {
                display.getRealMetrics(it)
                Size(it.widthPixels, it.heightPixels)
            }
        }
    }
}
