/*
 * Binds a search suggestions row by giving its view an adapter built from the row and the delegate
 * told of picks, and clears the view on recycle after taking the base class's saved state.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsAdapter
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow

class SearchSuggestionRowViewHolder(
    private val rowView: SearchSuggestionsRowView
) : CmsPageRowViewHolder(rowView) {

    /**
     * A row that holds no suggestions leaves the view showing its previous ones.
     */
    fun bindTo(row: CmsRow, searchSuggestionDelegate: SearchSuggestionDelegate) {
        if (row is SearchSuggestionsRow) {
            // A new adapter is built on every bind, so picks go to the delegate passed with the
            // latest bind.
            rowView.adapter = SearchSuggestionsAdapter(row, searchSuggestionDelegate)
        }
    }

    override fun recycle(): Parcelable? {
        val savedInstanceState = super.recycle()
        rowView.clear()
        return savedInstanceState
    }
}
