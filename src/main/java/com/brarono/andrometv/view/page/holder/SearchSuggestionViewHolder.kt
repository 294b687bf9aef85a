/*
 * Binds a search suggestion row by setting its text and then giving the view a new view model that
 * wraps the supplied delegate, so each bind replaces the view model rather than reusing the
 * previous one.
 */
package com.brarono.andrometv.view.page.holder

import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionDelegate
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsView
import com.brarono.andrometv.view.page.rows.searchSuggestions.SearchSuggestionsViewModel

class SearchSuggestionViewHolder(
    private val searchSuggestionsView: SearchSuggestionsView
) : RecyclerView.ViewHolder(searchSuggestionsView) {

    fun bindTo(text: String, searchSuggestionDelegate: SearchSuggestionDelegate) {
        searchSuggestionsView.let {
            it.setText(text)
            it.viewModel = SearchSuggestionsViewModel(searchSuggestionDelegate)
        }
    }
}
