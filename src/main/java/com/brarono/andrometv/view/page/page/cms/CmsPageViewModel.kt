/*
 * Requests one CMS page per view model and exposes it as LiveData for the page screen. Both rows
 * and state are mapped from that single request, and rows stays an empty list until the request
 * reports LOADED. The page metadata getters read the latest request value directly, so they give
 * null or a default before the page has loaded. filterRows is rebuilt whenever filterViewModel
 * emits, from the rows value at that moment. When any filter is active, the content rows after the
 * leading banner and filter rows are replaced by one filtered grid row.
 */
package com.brarono.andrometv.view.page.page.cms

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.YearFilter
import com.brarono.andrometv.view.page.page.PageViewModel
import com.brarono.tv.androidlib.business.custompage.CustomPageRepository
import com.brarono.tv.androidlib.business.custompage.ribbon.FilteredGridRowFactory
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.util.NetworkResource
import com.brarono.tv.androidlib.util.AdultManager

class CmsPageViewModel(pageId: String, private val adultRequired: Boolean) :
    PageViewModel(PageType.CMS_PAGE) {

    private val repository = CustomPageRepository()
    /**
     * The page id and adult mode are fixed at construction, and the second argument of
     * checkPageAdultMode is null.
     */
    private val requestedPage: LiveData<NetworkResource<CmsPage>> =
        repository.getCmsPage(pageId, AdultManager.checkPageAdultMode(adultRequired, null))

    override val rows: LiveData<List<CmsRow>> = Transformations.map(requestedPage) { p ->
        when (p.state) {
            // If processRows returns null, or the page or its rows are missing, an empty list is
            // emitted. Loading and other non-LOADED states also emit an empty list.
            NetworkResource.State.LOADED -> processRows(p.data?.rows) ?: listOf<CmsRow>()
            else -> listOf()
        }
    }

    override val state: LiveData<NetworkResource.State> = Transformations.map(requestedPage) { p -> p.state }

    override val filterRows: LiveData<List<CmsRow>> = Transformations.map(filterViewModel) { getFilterRows(it) }

    /**
     * Like the getters below, this reads only the current value and is null before the first load.
     */
    val pageTitle: String? get() = requestedPage.value?.data?.title

    val pageBackground: String? get() = requestedPage.value?.data?.backgroundImage

    override val pageData: CustomPage.Data? get() = requestedPage.value?.data?.data

    /**
     * Falls back to CmsFocus.ANY while no page data is present.
     */
    override val pageFocus: CmsFocus get() = requestedPage.value?.data?.focus ?: CmsFocus.ANY

    override val pageProperties: List<PageProperty>
        get() = requestedPage.value?.data?.properties ?: listOf()

    override val filters: List<CmsFilterType>? get() = requestedPage.value?.data?.filters

    override val categoryTags: List<String>? get() = requestedPage.value?.data?.categoryTags

    // Keeps the leading banner and filter rows and replaces everything after them with one filtered grid row.
    private fun getFilterRows(filters: ActiveFilterObservable): List<CmsRow> {
        // rows.value is set only while rows has an active observer, so an unobserved rows gives an
        // empty result here.
        val rows = rows.value ?: return listOf()
        if (!filters.hasActiveFilters) return rows
        val pageRows = mutableListOf<CmsRow>()
        // For example, [BANNER, FILTER, X, Y] becomes [BANNER, FILTER, grid], because the first
        // other row ends the loop.
        for (row in rows) {
            when (row.type) {
                CmsRowType.BANNER, CmsRowType.FILTER -> pageRows.add(row)
                else -> {
                    pageRows.add(createFilteredGridRow(filters))
                    return pageRows
                }
            }
        }
        // Reached when every row is a banner or filter row, or when there are no rows. For
        // example, [BANNER] becomes [BANNER, grid].
        pageRows.add(createFilteredGridRow(filters))
        return pageRows
    }

    private fun createFilteredGridRow(filters: ActiveFilterObservable): CmsRowGrid {
        // The safe casts turn an absent filter, or one of an unexpected class, into null.
        val categoryFilter = filters.getFilter(Filter.Type.CATEGORY_VOD) as? CategoryFilter
        val yearFilter = filters.getFilter(Filter.Type.YEAR) as? YearFilter
        val ratingFilter = filters.getFilter(Filter.Type.RATING) as? RatingFilter
        // With no category filter, the grid uses the page's own categoryTags. The built grid also
        // carries the page properties.
        return FilteredGridRowFactory()
            .tags(categoryFilter?.tagList ?: categoryTags)
            .productionYear(yearFilter?.year)
            .rating(ratingFilter?.rating)
            .adultRequired(adultRequired)
            .build()
            .also { it.pageProperties = pageProperties }
    }

}
