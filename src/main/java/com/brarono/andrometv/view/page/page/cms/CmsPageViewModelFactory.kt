/*
 * Collects a page id and an adult flag through chained setters (defaulting to an empty id and
 * false), then builds a CmsPageViewModel from them when the provider calls create. The setters
 * must be called before create.
 */
package com.brarono.andrometv.view.page.page.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CmsPageViewModelFactory : ViewModelProvider.Factory {

    private var pageId: String = ""
    private var adultRequired: Boolean = false

    fun pageId(pageId: String): CmsPageViewModelFactory {
        this.pageId = pageId
        return this
    }

    fun adultRequired(adultRequired: Boolean): CmsPageViewModelFactory {
        this.adultRequired = adultRequired
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(CmsPageViewModel::class.java)) {
            CmsPageViewModel(pageId, adultRequired) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

}
