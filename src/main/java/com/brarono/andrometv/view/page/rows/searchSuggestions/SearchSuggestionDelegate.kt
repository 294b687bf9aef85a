package com.brarono.andrometv.view.page.rows.searchSuggestions

/**
 * Told when a search suggestion is picked.
 */
interface SearchSuggestionDelegate {
    /**
     * @param text The text of the picked suggestion.
     */
    fun clicked(text: String)
}
