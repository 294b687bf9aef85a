/*
 * Base holder for CMS page rows that also listens for history changes. Subclasses override
 * binding, state saving and history updates. Recycle clears the row id and returns whatever
 * saveInstanceState yields, so a subclass that saves state gets it captured on recycle. Without
 * overrides the holder writes a plain description of the row into the view if it is a TextView. It
 * keeps no state and ignores favorite and bookmark updates.
 */
package com.brarono.andrometv.view.page.holder

import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowFilters
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowMessage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.history.HistoryListener

open class CmsPageRowViewHolder(
    val view: View
) : RecyclerView.ViewHolder(view), HistoryListener {

    /**
     * Only subclasses set this; it stays null until bound and is reset to null on recycle.
     */
    var rowId: String? = null
        protected set


    open fun bindTo(row: CmsRow) {
        // A view that is not a TextView gets nothing, since the safe call skips the assignment.
        with(view as? TextView) {
            // Rows are cast with as?, so a row whose class does not match its type shows "null" in
            // place of the title or message.
            this?.text = with(row.type) {
                when(this) {
                    CmsRowType.EMPTY -> "Empty ribbon"
                    CmsRowType.BANNER -> "Banner"
                    CmsRowType.RIBBON -> {
                        val ribbonRow = row as? CmsRowRibbon
                        "Ribbon with title ${ribbonRow?.title}"
                    }
                    CmsRowType.FILTER -> {
                        val filtersRow = (row as? CmsRowFilters)
                        "Row for filters ${filtersRow}"
                    }
                    CmsRowType.GRID -> {
                        val gridRow = row as? CmsRowGrid
                        "Grid with title ${gridRow?.title}"
                    }
                    CmsRowType.MESSAGE -> {
                        val messageRow = row as? CmsRowMessage
                        "Message: ${messageRow?.message}"
                    }
                    else -> "Unknown ribbon. This shouldn't happen.."
                }
            }
        }
    }

    /**
     * Callers can keep the returned state and pass it back to restoreInstanceState later.
     */
    open fun recycle(): Parcelable? {
        rowId = null
        return saveInstanceState()
    }

    /**
     * Returning null means the holder keeps no state worth restoring.
     */
    open fun saveInstanceState(): Parcelable? {
        return null
    }

    open fun restoreInstanceState(state: Parcelable?) { }
    override fun updateFavorites(favorites: List<Favorite>) {
        // No-op
    }

    override fun updateBookmarks(bookmarks: List<Bookmark>) {
        // No-op
    }

}
