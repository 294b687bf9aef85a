/*
 * Steers where focus lands when a leanback grid first receives focus from outside. It acts only on
 * requests for focus in descendants, and only while the grid has no focus and its selection is
 * unset or on a row type that should not take focus first. It then scrolls to the first attached
 * child whose view type qualifies. A view type qualifies if the grid row encoder can decode it, or
 * if it matches a row type ordinal other than action, filter or free space.
 */
package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView
import androidx.recyclerview.widget.RecyclerView

import com.brarono.andrometv.view.page.rows.grid.CmsGridRowViewTypeEncoder
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType

class InitialGridFocusInterceptor : GridFocusInterceptor {

    private val gridRowViewTypeEncoder = CmsGridRowViewTypeEncoder()

    override fun interceptFocusSearch(gridView: BaseGridView, direction: Int, oldFocus: View?, newFocus: View?): View? =
        newFocus

    /**
     * Without a layout manager there is nothing to inspect or scroll, so the request is left
     * alone.
     */
    override fun shouldIntercept(gridView: BaseGridView, type: GridFocusInterceptor.Type): Boolean {
        if (type != GridFocusInterceptor.Type.REQUEST_FOCUS_IN_DESCENDANTS) return false

        val layoutManager = gridView.layoutManager ?: return false

        return requiresNewFocusPosition(layoutManager, gridView)
    }

    override fun interceptRequestFocusInDescendants(gridView: BaseGridView) {
        val layoutManager = gridView.layoutManager ?: return

        setInitialPosition(layoutManager)
    }

    /**
     * Walks attached children in layout order and stops at the first one that qualifies, returning
     * true; it only scrolls and does not request focus itself. Returns false when there are no
     * children or none qualify.
     */
    fun setInitialPosition(layoutManager: RecyclerView.LayoutManager): Boolean {
        val childCount = layoutManager.childCount

        if (childCount > 0) {
            var i = 0
            while (true) {
                if (trySetInitialPosition(layoutManager, i)) {
                    return true
                }
                i++
                if (!(i < childCount)) {
                    break
                }
            }
        }

        return false
    }

    private fun requiresNewFocusPosition(layoutManager: RecyclerView.LayoutManager,
                                         gridView: BaseGridView): Boolean {
        // If focus is already inside the grid, moving it would override the user's position.
        if (layoutManager.hasFocus()) return false

        // A negative selected position means nothing is selected yet.
        if (gridView.selectedPosition < 0) {
            return true
        } else {
            // A grid with no adapter cannot report a type, so it is left unchanged.
            val type = gridView.adapter?.getItemViewType(gridView.selectedPosition) ?: return false

            return !canReceiveInitialFocus(type)
        }
    }

    private fun trySetInitialPosition(layoutManager: RecyclerView.LayoutManager, index: Int): Boolean {
        val child = layoutManager.getChildAt(index) ?: return false

        val position = layoutManager.getPosition(child)

        // Children being removed or not yet bound have no adapter position and are skipped.
        if (position == RecyclerView.NO_POSITION) return false

        if (canReceiveInitialFocus(layoutManager.getItemViewType(child))) {
            layoutManager.scrollToPosition(position)

            return true
        }

        return false
    }

    private fun canReceiveInitialFocus(viewType: Int): Boolean {
        return if (gridRowViewTypeEncoder.canDecodeType(viewType)) {
            /* This indicates that it's not a base type,
               but an encoded grid row type */
            true
        } else {
            // A view type that matches no row type ordinal is treated as unable to take focus.
            CmsRowType.values().firstOrNull { it.ordinal == viewType }?.let {
                wantsInitialFocus(it)
            } ?: false
        }
    }

    companion object {
        private const val TAG = "InitialGridFocusInterceptor"
        private fun wantsInitialFocus(rowType: CmsRowType): Boolean =
            when(rowType) {
                CmsRowType.ACTION,
                CmsRowType.FILTER,
                CmsRowType.FREE_SPACE -> false
                else -> true
            }
    }
}
