/*
 * Holds up to three optional overlay text lines, each defaulting to null.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomCmsBannerOverlay(

        val line1: String? = null,

        val line2: String? = null,

        val line3: String? = null)
