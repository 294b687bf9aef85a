package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.BannerSize

/**
 * Data holder for a banner.
 */
data class CmsBanner(
    val id: String? = null,
    val image: String,
    val time: Int,
    val action: AssetAction,
    val size: BannerSize,
    val video: CmsBannerVideo? = null,
    val overlay: CmsBannerOverlay? = null
)
