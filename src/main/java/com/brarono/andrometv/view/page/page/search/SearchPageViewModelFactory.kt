/*
 * Builder-style ViewModel factory: pageId and adultRequired store their values and return the same
 * factory for chaining. create passes both values to SearchPageViewModel, so they must be set
 * before the provider calls create.
 */
package com.brarono.andrometv.view.page.page.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchPageViewModelFactory : ViewModelProvider.Factory {

    private var pageId: String = ""
    fun pageId(pageId: String): SearchPageViewModelFactory {
        this.pageId = pageId
        return this
    }

    private var adultRequired: Boolean = false
    fun adultRequired(adultRequired: Boolean): SearchPageViewModelFactory {
        this.adultRequired = adultRequired
        return this
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SearchPageViewModel or any of its supertypes; any other class throws.
        if (modelClass.isAssignableFrom(SearchPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SearchPageViewModel(pageId, adultRequired) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
