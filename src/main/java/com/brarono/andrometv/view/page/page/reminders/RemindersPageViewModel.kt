package com.brarono.andrometv.view.page.page.reminders

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.history.RemindersPageRepository
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource

/**
 * The page type is fixed, so no factory input is needed.
 */
class RemindersPageViewModel : PageViewModel(PageType.REMINDERS_PAGE) {

    private val repository = RemindersPageRepository()
    /**
     * Loading starts as soon as the view model is built.
     */
    private val requestedPage = repository.getRemindersPage()

    /* Page properties */
    private val pageFocus = CmsFocus.FUTURE

    private val rows = Transformations.map(requestedPage) { page ->
        when (page.state) {
            // Rows exist only for a loaded page. Loading and error states show none.
            NetworkResource.State.LOADED -> processRows(page.data?.rows) ?: emptyList()
            else -> emptyList()
        }
    }

    /* Filter properties */
    private val filters = emptyList<CmsFilterType>()
    private val filterRows = MutableLiveData<List<CmsRow>>()

    private val state = Transformations.map(requestedPage) { it.state }

    override fun getPageData(): CustomPage.Data? = requestedPage.value?.data?.data

    override fun getPageFocus() = pageFocus

    override fun getPageProperties(): List<PageProperty> = requestedPage.value?.data?.properties ?: emptyList()

    override fun getRows() = rows

    /**
     * This page offers no filters.
     */
    override fun getFilters(): List<CmsFilterType> = filters

    override fun getFilterRows(): LiveData<List<CmsRow>> = filterRows

    override fun getState() = state

    /**
     * Null when there is no error code. Otherwise the code is shown as its translation.
     */
    override fun getErrorMessage(): String? =
            requestedPage.value?.errorCode?.let { TranslationManager.getTranslation(it) }

    fun refreshPage() {
        // Resets the page first, so state and getters show no stale data until the callback posts
        // the new result.
        requestedPage.postValue(NetworkResource())

        repository.getRemindersPage { page ->
            requestedPage.postValue(page)
        }
    }
}
