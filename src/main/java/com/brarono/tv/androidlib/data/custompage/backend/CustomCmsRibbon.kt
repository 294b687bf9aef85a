package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

/**
 * Backend ribbon row: the url of its content, a title, an error message, properties and the
 * card size (NORMAL when the key is absent).
 */
@JsonClass(generateAdapter = true)
class CustomCmsRibbon {
    var cardSize: CustomCmsCardSize = CustomCmsCardSize.NORMAL
    var message: String? = null
    var properties: List<CustomCmsRibbonProperty>? = null
    var title: String? = null
    var url: String? = null
}
