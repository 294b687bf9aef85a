/*
 * Backs the reminders page with a single RemindersPageRepository request made at construction. It
 * exposes that request's rows, state, page data and translated error through LiveData mappings and
 * getters. refreshPage replaces the stored resource and fetches again. filters is empty, and
 * filterRows is never given a value here.
 */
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

class RemindersPageViewModel : PageViewModel(PageType.REMINDERS_PAGE) {

    private val repository = RemindersPageRepository()
    private val requestedPage = repository.getRemindersPage()

    /* Page properties */
    override val pageFocus: CmsFocus = CmsFocus.FUTURE

    /**
     * Rows exist only in the LOADED state; any other state, or a null result from processRows,
     * gives an empty list.
     */
    override val rows: LiveData<List<CmsRow>> = Transformations.map(requestedPage) { page ->
        when (page.state) {
            NetworkResource.State.LOADED -> processRows(page.data?.rows) ?: emptyList()
            else -> emptyList()
        }
    }

    /* Filter properties */
    override val filters: List<CmsFilterType> = emptyList<CmsFilterType>()
    override val filterRows: LiveData<List<CmsRow>> = MutableLiveData<List<CmsRow>>()

    override val state: LiveData<NetworkResource.State> = Transformations.map(requestedPage) { it.state }

    override val pageData: CustomPage.Data? get() = requestedPage.value?.data?.data

    override val pageProperties: List<PageProperty> get() = requestedPage.value?.data?.properties ?: emptyList()

    override val errorMessage: String?
        get() = requestedPage.value?.errorCode?.let { TranslationManager.getTranslation(it) }

    fun refreshPage() {
        // The default NetworkResource is posted first, so rows and state are recomputed from it
        // while the new request runs.
        requestedPage.postValue(NetworkResource())

        repository.getRemindersPage { page ->
            requestedPage.postValue(page)
        }
    }
}
