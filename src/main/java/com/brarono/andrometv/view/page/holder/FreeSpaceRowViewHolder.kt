/*
 * Holds a FreeSpaceRowView and hands it each CmsRowFreeSpace row on bind; recycling is left
 * entirely to the base class.
 */
package com.brarono.andrometv.view.page.holder

import com.brarono.andrometv.view.page.rows.FreeSpaceRowView
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFreeSpace

class FreeSpaceRowViewHolder(private val freeSpaceRowView: FreeSpaceRowView) : CmsPageRowViewHolder(freeSpaceRowView) {

    override fun bindTo(row: CmsRow) {
        // Other row types leave the view as it was.
        if (row is CmsRowFreeSpace) {
            freeSpaceRowView.set(row)
        }
    }
}
