/*
 * A CMS row of the search suggestions type holding suggestion strings.
 */
package com.brarono.tv.androidlib.data.custompage.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType

class SearchSuggestionsRow : CmsRow(CmsRowType.SEARCH_SUGGESTIONS) {
    /**
     * Stays null until something assigns it, so readers must handle a missing list.
     */
    var suggestions: List<String>? = null
}
