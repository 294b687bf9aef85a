/*
 * A CMS grid row that also carries the search type it shows.
 */
package com.brarono.tv.androidlib.data.custompage.search

import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.search.SearchType

data class SearchGrid(var searchType: SearchType) : CmsRowGrid()
