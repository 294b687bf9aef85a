/*
 * JSON model for one banner video manifest; type and manifest are both required.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomCmsBannerVideoManifest(

  val type: CustomCmsBannerVideoManifestType,

  val manifest: String
)
