/*
 * Holds the required search results and optional completion strings.
 */
package com.brarono.tv.androidlib.data.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResponse (

  var results: List<SearchElement3>
) {
  var completions : List<String>? = null
}
