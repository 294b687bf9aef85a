/*
 * Category node with an adult flag, a count, three image strings, a tag, a title and nested
 * subcategories of the same type.
 */
package com.brarono.tv.androidlib.data.vod

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CategoriesResponse {
    var adult: Boolean = false
    var count: Int = 0
    var defaultImage: String? = null
    var focusImage: String? = null
    var highlightImage: String? = null
    var subcategories: MutableList<CategoriesResponse>? = null
    var tag: String? = null
    var title: String? = null
}
