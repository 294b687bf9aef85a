/*
 * JSON model holding an optional list of banner video manifests, null by default.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomCmsBannerVideo(

  val manifests: List<CustomCmsBannerVideoManifest>? = null
)
