/*
 * Holds a search row read from JSON, with a null title, an UNKNOWN type and empty properties when
 * keys are absent.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.search.SearchType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomSearchRow {
    var title: String? = null
    var type: SearchType = SearchType.UNKNOWN
    var properties: List<CustomCmsRibbonProperty> = emptyList()
}
