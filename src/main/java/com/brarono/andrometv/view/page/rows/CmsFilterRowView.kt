/*
 * Shows a single horizontal row of filter items and opens a filter dialog when one of those items
 * asks for it. Setting filterViewModel binds the row to the model's active adapter. When that
 * adapter is a FilterOverviewAdapter, this view is also registered as its dialog delegate. The
 * delegate callback adds the requested adapter to the same model and shows a FilterDialogFragment
 * from the hosting fragment.
 */
package com.brarono.andrometv.view.page.rows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment

import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterDialogFragment
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOpenDialogDelegate
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterOverviewAdapter
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterViewModel
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.andrometv.view.page.common.RowRecyclerView

open class CmsFilterRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FilterOpenDialogDelegate {

    /**
     * Protected so subclasses can reach it; assigned from the inflated layout in init.
     */
    protected val filterRowView: RowRecyclerView

    private var _filterViewModel: FilterViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cms_row_filter, this, true)

        filterRowView = findViewById(R.id.filter_row)
        // One row whose height wraps its items; with the item animator removed, adapter updates
        // redraw without change animations.
        filterRowView.setNumRows(1)
        filterRowView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        filterRowView.itemAnimator = null
        // Only the recycler itself is unfocusable, so focus goes to its item views.
        filterRowView.isFocusable = false

        // Only the start side comes from the padding provider; the other three sides keep their
        // current values.
        setPadding(
            CmsRowPaddingProvider.getPaddingStart(context),
            paddingTop,
            paddingRight,
            paddingBottom,
        )
    }

    /**
     * Assigning null also detaches the recycler's adapter. A previously registered delegate is not
     * cleared from the old adapter.
     */
    var filterViewModel: FilterViewModel? get() = _filterViewModel
        set(filterViewModel) {
            _filterViewModel = filterViewModel

            filterRowView.adapter = filterViewModel?.activeAdapter

            (filterViewModel?.activeAdapter as? FilterOverviewAdapter)?.filterDialogDelegate = this
    }

    fun clear() {
        filterRowView.setAdapter(null)
    }

    /**
     * The fragment lookup runs first, so with no hosting fragment it throws before the adapter is
     * added to the model, and nothing changes. With a null model the dialog still opens.
     */
    override fun openFilterDialogWithAdapter(adapter: FilterAdapter) {
        try {
            val fragmentManager = findFragment<Fragment>().childFragmentManager

            filterViewModel?.add(adapter)

            val dialog = FilterDialogFragment()
            // Shown through the child fragment manager with a null tag, so each call adds another
            // dialog.
            dialog.show(fragmentManager, null)
        } catch (ex: Exception) {
            // No hosting fragment available; the dialog is not shown.
        }
    }
}
