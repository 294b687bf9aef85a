/*
 * Holds one page row: a type, banners, ribbon and grid, each optional and null by default.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomCmsRow(
    val type: CustomCmsRowType? = null,
    val banners: List<CustomCmsBanner>? = null,
    val ribbon: CustomCmsRibbon? = null,
    val grid: CustomCmsGrid? = null,
)
