/*
 * Holds a search outcome as a list of CmsRow values, compared by value.
 */
package com.brarono.tv.androidlib.data.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

data class SearchResult(
    val rows: List<CmsRow>
)
