/*
 * Mutable holder for a search page's properties and rows, both null until assigned.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CustomSearchPage {
    var properties: List<CustomPageProperty>? = null
    var rows: List<CustomSearchRow>? = null
}
