/*
 * Maps platform strings to constants, with fromString matching exactly and falling back to
 * ANDROIDTV for null or unmatched input. isStb checks membership in stbTypes, so a new set-top-box
 * platform only counts as one once it is added to that list.
 */
package com.brarono.tv.androidlib.data.librarysettings

enum class Platform(val value: String) {
    IOS("IOS"),
    WEB("WEB"),
    STB("STB"),
    CHROMECAST("CHROMECAST"),
    GOOGLEHOME("GOOGLEHOME"),
    TVOS("TVOS"),
    SMARTTV_TIZEN("SMARTTV_TIZEN"),
    SMARTTV_WEBOS("SMARTTV_WEBOS"),
    ANDROID("ANDROID"),
    ANDROIDTV("ANDROIDTV"),
    ANDROIDTV_STB("ANDROIDTV_STB"),
    UNKNOWN("UNKNOWN");

    companion object {
        private val defaultValue: Platform get() = ANDROIDTV
        fun fromString(value: String?): Platform {
            for (item in values()) if (item.value == value) return item
            return defaultValue
        }

        val stbTypes = listOf(Platform.STB, Platform.ANDROIDTV_STB)

    }

    val isStb: Boolean
        get() = Platform.stbTypes.contains(this)

    override fun toString(): String = value
}
