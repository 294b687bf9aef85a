/*
 * Pairs one manifest string with the format type it uses.
 */
package com.brarono.tv.androidlib.data.custompage.cms

data class CmsBannerVideoManifest(
    val type: CmsBannerVideoManifestType,
    val manifest: String
)
