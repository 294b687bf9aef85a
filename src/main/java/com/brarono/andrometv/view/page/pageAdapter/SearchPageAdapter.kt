/*
 * Extends the CMS page adapter for the search page by handling one extra row type, the search
 * suggestions row, and passing every other view type and holder to the base class. Suggestion rows
 * are built in code rather than inflated. They are bound to the section's CMS row together with
 * the suggestion delegate given at construction.
 */
package com.brarono.andrometv.view.page.pageAdapter

import android.view.ViewGroup

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.holder.CmsPageRowViewHolder
import com.brarono.andrometv.view.page.holder.SearchSuggestionRowViewHolder
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.PageType

class SearchPageAdapter(
    filterViewModel: FilterViewModel,
    private val searchSuggestionDelegate: SearchSuggestionDelegate,
    favorites: List<Favorite>?
) : CmsPageAdapter(filterViewModel, favorites, PageType.SEARCH_PAGE) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CmsPageRowViewHolder {
        return if (viewType == CmsRowType.SEARCH_SUGGESTIONS.ordinal) {
            // Copies the parent's layout params, then makes the row span the full width and size
            // its height to its content.
            val layoutParams = ViewGroup.LayoutParams(parent.layoutParams)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            val rowView = SearchSuggestionsRowView(parent.context)
            rowView.layoutParams = layoutParams
            SearchSuggestionRowViewHolder(rowView)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: CmsPageRowViewHolder, position: Int) {
        // If getItem returns null for the position, nothing is bound, not even through the base
        // class.
        getItem(position)?.let { data ->
            if (holder is SearchSuggestionRowViewHolder) {
                holder.bindTo(data.section.row, searchSuggestionDelegate)
            } else {
                super.onBindViewHolder(holder, position)
            }
        }
    }
}
