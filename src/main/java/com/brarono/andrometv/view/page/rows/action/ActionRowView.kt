/*
 * Shows a list of actions as one horizontal row, reusing the filter row layout and its recycler.
 * set builds a fresh ActionAdapter on each call, and clear removes it.
 */
package com.brarono.andrometv.view.page.rows.action

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.andrometv.view.page.rowAdapters.ActionAdapter
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.page.PageType

class ActionRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val actionRowView: RowRecyclerView

    init {
        // Same layout and view id as the filter row. Unlike that row, the recycler's focusability
        // is left unchanged here.
        LayoutInflater.from(context).inflate(R.layout.cms_row_filter, this, true)

        actionRowView = findViewById(R.id.filter_row)
        actionRowView.setNumRows(1)
        actionRowView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        actionRowView.itemAnimator = null

        setPadding(
            CmsRowPaddingProvider.getPaddingStart(context),
            paddingTop,
            paddingRight,
            paddingBottom,
        )
    }

    fun set(actions: List<ActionType>, pageType: PageType?) {
        // A new adapter replaces the previous one, so every call rebinds all items.
        actionRowView.setAdapter(ActionAdapter(actions, pageType))
    }

    fun clear() {
        actionRowView.setAdapter(null)
    }
}
