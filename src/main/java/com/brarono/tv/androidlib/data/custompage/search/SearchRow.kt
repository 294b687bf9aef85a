/*
 * A CMS ribbon row that also carries the search type it shows.
 */
package com.brarono.tv.androidlib.data.custompage.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.search.SearchType

data class SearchRow(var searchType: SearchType) : CmsRowRibbon()
