/*
 * Pairs a SearchType with its Ribbon2Container of elements, plus a mutable url that defaults to
 * null.
 */
package com.brarono.tv.androidlib.data.search

import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchElement3(
    val type: SearchType,
    val elements: Ribbon2Container,
    var url: String? = null
)
