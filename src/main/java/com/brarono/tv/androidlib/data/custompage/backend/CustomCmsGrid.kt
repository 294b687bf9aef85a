package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

/**
 * Backend grid row: the url of its content, a title, an error message and properties.
 */
@JsonClass(generateAdapter = true)
class CustomCmsGrid {
    var message: String? = null
    var properties: List<CustomCmsRibbonProperty>? = null
    var title: String? = null
    var url: String? = null
}
