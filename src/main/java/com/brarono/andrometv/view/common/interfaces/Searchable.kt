package com.brarono.andrometv.view.common.interfaces

/**
 * A screen that searches for what is typed in a search field outside it.
 */
interface Searchable {
    /**
     * Searches for the term after a short delay; a newer term replaces a pending one.
     */
    fun scheduleSearch(searchTerm: String)

    /**
     * The listener is told when the screen itself changes the search term, e.g. when a
     * suggestion is picked, so the search field can show it.
     */
    fun setOnSearchChangedListener(listener: (String) -> Unit)
}
