package com.brarono.andrometv.view.page.grid.focus

import android.view.View

import androidx.leanback.widget.BaseGridView

/**
 * Hook for changing a grid's focus behaviour; `shouldIntercept` is asked first for each `Type`.
 */
interface GridFocusInterceptor {
    enum class Type {
        REQUEST_FOCUS_IN_DESCENDANTS,
        FOCUS_SEARCH_OLD_TO_NEW
    }

    fun shouldIntercept(gridView: BaseGridView, type: Type): Boolean

    fun interceptRequestFocusInDescendants(gridView: BaseGridView) {}

    /**
     * By default the proposed focus target is kept unchanged.
     */
    fun interceptFocusSearch(gridView: BaseGridView, direction: Int, oldFocus: View?, newFocus: View?): View? {
        return newFocus
    }
}
