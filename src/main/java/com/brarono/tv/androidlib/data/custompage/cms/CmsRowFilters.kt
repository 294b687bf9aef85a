/*
 * Models a filter row: the filter types and category tags it offers, with a text summary.
 */
package com.brarono.tv.androidlib.data.custompage.cms

/** Row of content filters. */
class CmsRowFilters : CmsRow(type = CmsRowType.FILTER) {

    var filters: List<CmsFilterType> = emptyList()
    var categoryTags: List<String> = listOf()

    /**
     * Filter names print as a bracketed list, followed by the tags list.
     */
    override fun toString(): String =
        "${filters.map { it.name }}, categoryTags: $categoryTags"
}
