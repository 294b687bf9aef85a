/*
 * A custom page of the search type holding its search rows and offered search types.
 */
package com.brarono.tv.androidlib.data.custompage.search

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageType
import com.brarono.tv.androidlib.data.search.SearchType

class SearchPage : CustomPage(CustomPageType.SEARCH_PAGE) {
    var rows: List<SearchRow> = emptyList()
        /**
         * Both lists start empty and can be replaced only from inside this module.
         */
        internal set
    var types: List<SearchType> = emptyList()
        internal set
}
