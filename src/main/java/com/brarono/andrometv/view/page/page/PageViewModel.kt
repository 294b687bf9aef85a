/*
 * Base view model for a content page: subclasses supply the rows, filter rows, loading state,
 * focus, page properties and optional filters, category tags and actions, while this class holds
 * the shared filter state and the favorites list. The active filter object lives in a
 * MutableLiveData that re-emits it whenever the object reports a change, so UI observing it
 * refreshes on each filter edit. processRows, available to subclasses, places an action row and a
 * filter row ahead of the content rows when LibrarySettings.isAndroidTvOttOrStb() is true, and
 * otherwise passes rows through.
 */
package com.brarono.andrometv.view.page.page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.page.rows.action.ActionRow
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

abstract class PageViewModel(val pageType: PageType? = null) : ViewModel() {
    abstract val filterRows: LiveData<List<CmsRow>>
    abstract val rows: LiveData<List<CmsRow>>
    abstract val state: LiveData<NetworkResource.State>
    open val errorMessage: String? = null
    abstract val pageFocus: CmsFocus
    abstract val pageProperties: List<PageProperty>
    abstract val filters: List<CmsFilterType>?
    open val categoryTags: List<String>? = null
    open val actions: List<ActionType>? = null
    abstract val pageData: CustomPage.Data?

    protected val filterViewModel = MutableLiveData<ActiveFilterObservable>(
        ActiveFilterObservable()
    )
    /**
     * Reads filterViewModel's current value once rather than observing it.
     */
    val activeFilterObservable: ActiveFilterObservable?
        get() {
            return filterViewModel.value
        }

    /**
     * The favorites query includes adult entries only when adult mode is on at construction; the
     * mode is read once here and not checked again later.
     */
    val favorites: LiveData<List<Favorite>> = FavoriteManager.getAllFavorites(
        if (AdultManager.inAdultMode) Adult.ANY
        else Adult.FALSE
    )

    init {
        // Setting the same instance again on each change notification makes LiveData emit again,
        // so observers of filterViewModel see filter edits that change the object in place.
        filterViewModel.value?.addObserver { observable, _ ->
            if (observable !is ActiveFilterObservable) return@addObserver
            filterViewModel.setValue(observable)
        }
    }

    /**
     * Returns null for null input. Example with actions and filters present: [BANNER, A, B]
     * becomes [BANNER, ActionRow, filter row, A, B]; if every row is a banner, nothing is
     * inserted.
     */
    protected fun processRows(rows: List<CmsRow>?): List<CmsRow>? {
        if (null == rows) return null

        return if (LibrarySettings.isAndroidTvOttOrStb()) {
            // When actions and filters are both null or empty, rows are returned unchanged.
            if (null == actions && null == filters || (actions.isNullOrEmpty() && filters.isNullOrEmpty())) {
                rows
            } else {
                var filtersInserted = false
                val processedRows = mutableListOf<CmsRow>()
                rows.forEach { row ->
                    // Action and filter rows go before the first non-banner row
                    if (!filtersInserted && row.type != CmsRowType.BANNER) {
                        filtersInserted = true
                        if (null != actions && actions?.isNotEmpty() == true) {
                            processedRows.add(ActionRow(actions ?: listOf(), pageType))
                        }
                        if (null != filters && filters?.isNotEmpty() == true) {
                            val filterRow = CmsRowFilters()
                            filters?.let { filterRow.filters = it }
                            categoryTags?.let { filterRow.categoryTags = it }
                            filterRow.pageProperties = pageProperties
                            processedRows.add(filterRow)
                        }
                    }
                    processedRows.add(row)
                }
                processedRows
            }
        } else {
            rows
        }
    }
}
