/*
 * Fills a list with SearchSuggestionsView items, one for each entry in the row's suggestions list.
 * The item count follows that list and is zero when it is null. Binding hands each holder its
 * suggestion together with the shared delegate, which the item view uses to report clicks.
 */
package com.brarono.andrometv.view.page.rows.searchSuggestions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.holder.SearchSuggestionViewHolder
import com.brarono.tv.androidlib.data.custompage.search.SearchSuggestionsRow

/**
 * Adapter for search suggestions
 */
class SearchSuggestionsAdapter(
        private val searchSuggestionsRow: SearchSuggestionsRow,
        private val searchSuggestionDelegate: SearchSuggestionDelegate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is a single view type; each holder wraps a freshly built SearchSuggestionsView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val searchSuggestionView = SearchSuggestionsView(parent.context)
        return SearchSuggestionViewHolder(searchSuggestionView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchSuggestionViewHolder) {
            // If the position is past the end of the list, or the list is null, the holder is left
            // unbound.
            searchSuggestionsRow.suggestions?.getOrNull(position)?.let { searchSuggestion ->
                holder.bindTo(searchSuggestion, searchSuggestionDelegate)
            }
        }
    }

    override fun getItemCount() = searchSuggestionsRow.suggestions?.size ?: 0
}
