/*
 * Changes one focus case in a leanback grid: an up press that finds no new target while the first
 * attached child holds focus. It only handles the old-to-new focus search hook, where the grid has
 * already proposed a view. In that case it asks the grid itself to search upward, which can move
 * focus outside it. Otherwise it keeps the proposed view.
 */
package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView

class FocusOutUpInterceptor : GridFocusInterceptor {

    override fun interceptRequestFocusInDescendants(gridView: BaseGridView) {
        // No-op
    }

    override fun shouldIntercept(gridView: BaseGridView, type: GridFocusInterceptor.Type): Boolean =
        type == GridFocusInterceptor.Type.FOCUS_SEARCH_OLD_TO_NEW


    override fun interceptFocusSearch(gridView: BaseGridView, direction: Int, oldFocus: View?, newFocus: View?): View? {
        return if (shouldChangeFocusView(gridView, direction, oldFocus, newFocus)) {
            gridView.focusSearch(direction)
        } else {
            newFocus
        }
    }

    private fun shouldChangeFocusView(gridView: BaseGridView, direction: Int, oldFocus: View?, newFocus: View?): Boolean {
        val focusedChildIndex = getFocusedChildIndex(gridView)

        // An unchanged view means the search found nothing new inside the grid; with any other
        // direction, or focus lower down, the grid's own choice stands.
        return oldFocus == newFocus && direction == View.FOCUS_UP && focusedChildIndex == 0

    }

    /**
     * Returns the index among the currently attached children, not the adapter position, or -1
     * when there are no children or none holds focus.
     */
    private fun getFocusedChildIndex(gridView: BaseGridView): Int {
        val childCount = gridView.childCount
        if (childCount > 0) {
            var i = 0
            while(true) {
                if(gridView.getChildAt(i).hasFocus()) {
                    return i
                }

                i++

                if(!(i < childCount)) {
                    break
                }
            }
        }
        return -1
    }
}
