/*
 * Names banner video manifest formats, each with a numeric preference value.
 */
package com.brarono.tv.androidlib.data.custompage.cms

enum class CmsBannerVideoManifestType(val preference: Int) {
    VIDEO_URL(3),
    DASH(2),
    HLS(-1);

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Matches names exactly and case-sensitively; unknown strings give null.
         */
        fun fromString(string: String): CmsBannerVideoManifestType? {
            return values().firstOrNull { it.toString() == string }
        }
    }
}
