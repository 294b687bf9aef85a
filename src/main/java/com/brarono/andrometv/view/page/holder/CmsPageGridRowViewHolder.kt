/*
 * Shows one slice of a CMS grid, from rangeFrom up to rangeUntil, through a grid row view that
 * shares the adapter passed in. Saving, restoring and clearing state all go to that view, and
 * bookmark updates are forwarded to it.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rowAdapters.CmsRibbonAdapter
import com.brarono.andrometv.view.page.rows.grid.CmsGridRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.history.Bookmark

class CmsPageGridRowViewHolder(private val gridRowView: CmsGridRowView) : CmsPageRowViewHolder(gridRowView) {
    fun bindTo(grid: CmsRowGrid, adapter: CmsRibbonAdapter, rangeFrom: Int, rangeUntil: Int) {
        // The range is part of the id, so two holders showing different slices of the same grid
        // get distinct ids; a slice from 0 until 6 ends the id with -0-6.
        this.rowId = "CmsPageGridRowViewHolder-${grid.url}-$rangeFrom-$rangeUntil"

        gridRowView.setRowData(grid, adapter, rangeFrom, rangeUntil)
    }

    override fun recycle(): Parcelable? {
        // The base recycle clears the id and calls the overridden save, so state is captured here
        // before the view is cleared.
        val ribbonViewSavedInstanceState = super.recycle()
        gridRowView.clear()
        return ribbonViewSavedInstanceState
    }

    override fun saveInstanceState() = gridRowView.onSaveInstanceState()
    override fun restoreInstanceState(state: Parcelable?) {
        gridRowView.onRestoreInstanceState(state)
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        gridRowView.updateBookmarks(bookmarks)
    }
}
