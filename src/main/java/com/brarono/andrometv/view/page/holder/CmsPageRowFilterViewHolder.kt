/*
 * Binds a filter row by giving its view the filter view model supplied at construction; the row's
 * own fields are not read, and rows of any other class are ignored.
 */
package com.brarono.andrometv.view.page.holder

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.rows.CmsFilterRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters

class CmsPageRowFilterViewHolder(private val filterView: CmsFilterRowView, val viewModel: FilterViewModel)
    : CmsPageRowViewHolder(filterView) {

    override fun bindTo(row: CmsRow) {
        if (row !is CmsRowFilters) return
        filterView.filterViewModel = viewModel
    }
}
