/*
 * Holds a page's URL, optional title and locale; Moshi generates its JSON adapter.
 */
package com.brarono.tv.androidlib.data.log

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogPageContext (
  var pageURL: String,
  var pageTitle: String?,
  var pageLocale: String
)
