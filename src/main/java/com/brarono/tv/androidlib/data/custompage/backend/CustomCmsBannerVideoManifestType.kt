package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

/**
 * Backend counterpart of CmsBannerVideoManifestType: toString gives the name, which
 * CmsBannerVideoManifestType.fromString matches.
 */
enum class CustomCmsBannerVideoManifestType(val value: String) : Serializable {
    VIDEO_URL("VIDEO_URL"),
    DASH("DASH"),
    HLS("HLS"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
