/*
 * Holds one banner's fields as read from JSON by its generated Moshi adapter.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonClass

/**
 * Id and time default to null, while video and overlay are nullable but have no default.
 */
@JsonClass(generateAdapter = true)
data class CustomCmsBanner(

        val id: String? = null,

        val image: String,

        val time: Int? = null,

        val action: AssetAction,

        val size: CustomCmsBannerSize,

        val video: CustomCmsBannerVideo?,

        val overlay: CustomCmsBannerOverlay?)
