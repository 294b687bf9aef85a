/*
 * Holds the top-level custom page payload; every field defaults to null, so any key may be absent.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomPageResponse(
		val type: CustomCmsPageType? = null,
		val title: String? = null,
		val backgroundImage: String? = null,
		val cmsPage: CustomCmsPage? = null,
		val searchPage: CustomSearchPage? = null
)
