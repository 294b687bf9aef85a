/*
 * Data holder for a CMS page: properties, category tags and rows, each null unless given.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomCmsPage(
    val properties: List<CustomPageProperty>? = null,
    val categoryTags: List<String>? = null,
    val rows: List<CustomCmsRow>? = null,
)
