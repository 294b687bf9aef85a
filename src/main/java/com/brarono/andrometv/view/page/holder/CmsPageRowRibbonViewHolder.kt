/*
 * Shows a CMS ribbon row by passing it to a ribbon view together with the page type, page data and
 * focus settings fixed at construction. Bookmark updates go straight to the view. Rows that are
 * not ribbons leave the view as it was.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable

import com.brarono.andrometv.view.page.rows.ribbon.CmsRibbonView
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.page.PageType

class CmsPageRowRibbonViewHolder(
    private val ribbonView: CmsRibbonView,
    private val pageType: PageType,
    private val pageData: CustomPage.Data,
    private val pageFocus: CmsFocus
)
        : CmsPageRowViewHolder(ribbonView) {

    override fun bindTo(row: CmsRow) {
        if (row is CmsRowRibbon) {
            ribbonView.setRibbon(row, pageType, pageData, pageFocus)
        }
    }

    override fun recycle(): Parcelable? {
        // This class does not override saveInstanceState, so the base returns null and this call
        // yields null; it also clears the row id before the view is cleared.
        val ribbonViewSavedInstanceState = super.recycle()
        ribbonView.clear()
        return ribbonViewSavedInstanceState
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        ribbonView.updateBookmarks(bookmarks)

    }
}
