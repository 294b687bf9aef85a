/*
 * Groups the alternative video manifests that a banner can play.
 */
package com.brarono.tv.androidlib.data.custompage.cms

data class CmsBannerVideo(
    val manifests: List<CmsBannerVideoManifest>
)
