/*
 * Gives typed access to device identity values held in the SharedPreferenceProperties store, each
 * under the string of its Key constant. It also derives an HMAC over the device identifiers and
 * normalizes model names for comparison. The only value written through this object is
 * backendSwitchedURL; the other accessors only read.
 */
package com.brarono.tv.androidlib.core.util

import java.util.Locale

object DeviceProperties : SharedPreferenceProperties<DeviceProperties.Key>() {
    enum class Key(override val property: String) : HasProperty {
        MODEL("DEVICE_MODEL_PROPERTY"),
        OS_VERSION("MODEL_OS_VERSION"),
        SERIAL("DEVICE_SERIAL_PROPERTY"),
        CHIP_ID("DEVICE_CHIP_ID_PROPERTY"),
        UNIQUE_ID("DEVICE_UNIQUE_ID_PROPERTY"),
        MAC_ADDRESS("MAC_ADDRESS_PROPERTY"),
        FIRMWARE_VERSION("FIRMWARE_VERSION_PROPERTY"),
        BACKEND_SWITCHED_URL("BACKEND_SWITCHED_URL")
    }

    /**
     * Returns null as soon as any input is null. deviceUniqueId is not part of the concatenated
     * content; it goes to Crypto.hmacSha256 as its first argument.
     */
    fun getHash(
        deviceType: String?,
        deviceSerial: String?,
        chipId: String?,
        deviceUniqueId: String?,
        clientId: String?
    ): String? = when {
        clientId == null -> null
        deviceType == null -> null
        deviceSerial == null -> null
        chipId == null -> null
        deviceUniqueId == null -> null
        else -> {
            val content = deviceType + deviceSerial + chipId + clientId
            Crypto.hmacSha256(deviceUniqueId, content)
        }
    }

    var backendSwitchedURL: String?
        get() = getString(Key.BACKEND_SWITCHED_URL)
        set(value) = setString(Key.BACKEND_SWITCHED_URL, value)

    fun getCorrectFormatModel(deviceModel: String): String {
        // Removes every whitespace and Unicode separator character and lowercases the rest, so
        // "Box X 200" becomes "boxx200".
        return deviceModel.replace("[\\s\\p{Z}]+".toRegex(), "").trim().getLowerCaseNotNullable()
    }

    val serial: String?
        get() = getString(Key.SERIAL)

    fun String?.getLowerCase(): String? {
        if (this == null) {
            return null
        } else return this.getLowerCaseNotNullable()
    }

    private fun String.getLowerCaseNotNullable(): String {
        // Locale.ROOT keeps case mapping the same on every device, whatever locale it is set to.
        return this.lowercase(Locale.ROOT)
    }

    val model: String?
        get() = getString(Key.MODEL)

    val osSdkVersion: String?
        get() = getString(Key.OS_VERSION)

    val chipId: String?
        get() = getString(Key.CHIP_ID)

    val uniqueId: String?
        get() = getString(Key.UNIQUE_ID)

    val firmwareVersion: String?
        get() = getString(Key.FIRMWARE_VERSION)

    val macAddress: String?
        get() = getString(Key.MAC_ADDRESS)
}
