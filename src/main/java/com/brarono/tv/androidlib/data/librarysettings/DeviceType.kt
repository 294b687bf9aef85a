/*
 * Maps device-kind strings to constants: fromString compares exactly against each value, case
 * included, and returns ANDROID_TV for null or unmatched input, so UNKNOWN comes back only when
 * the string is literally "UNKNOWN".
 */
package com.brarono.tv.androidlib.data.librarysettings

enum class DeviceType(val value: String) {
    IPHONE("IPHONE"),
    IPAD("IPAD"),
    ANDROID_PHONE("ANDROID_PHONE"),
    ANDROID_TABLET("ANDROID_TABLET"),
    ANDROID_TV("ANDROID_TV"),
    ANDROID_TV_STB("ANDROID_TV_STB"),
    APPLE_TV("APPLE_TV"),
    STB("STB"),
    WEB("WEB"),
    CHROMECAST("CHROMECAST"),
    UNKNOWN("UNKNOWN");

    companion object {
        private val defaultValue: DeviceType get() = ANDROID_TV
        fun fromString(value: String?): DeviceType {
            for (item in values()) if (item.value == value) return item
            return defaultValue
        }
    }

    override fun toString(): String = value
}
