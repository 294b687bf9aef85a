package com.brarono.andrometv.view.page.rows.searchSuggestions

/**
 * View model of a search suggestion: who is told when it is picked.
 */
class SearchSuggestionsViewModel(val searchSuggestionDelegate: SearchSuggestionDelegate?)
