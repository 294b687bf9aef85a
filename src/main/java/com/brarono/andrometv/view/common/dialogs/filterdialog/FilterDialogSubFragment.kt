/*
 * Shows the options of the active filter adapter from the shared FilterViewModel as a vertical
 * list, using a TV or a standard layout. The view model is obtained with activityViewModels, so
 * the adapter stack outlives this fragment and is shared with the rest of the dialog.
 * focusedPosition starts at the adapter's initialPosition, is updated in onPause from the focused
 * row, and is restored by scrolling and refocusing in onCreateView and onResume. When a
 * FilterItemAdapter has no items, its empty message is passed to the error text view.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.core.settings.LibrarySettings

/**
 * Shows the options of the active filter adapter
 * **/
class FilterDialogSubFragment: Fragment() {

    private val isTv = LibrarySettings.isAndroidTvOttOrStb()
    private var optionsView: RecyclerView? = null
    /**
     * Adapter position to scroll to and focus. It is set in onCreate, updated in onPause and read
     * by scrollToSelection.
     */
    private var focusedPosition: Int = 0
    private val viewModel: FilterViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so the first scrollToSelection uses the adapter's initial
        // position. It falls back to 0 when no adapter is active.
        focusedPosition = viewModel.activeAdapter?.initialPosition ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            if (isTv) R.layout.fragment_filter_subdialog_tv else R.layout.fragment_filter_subdialog,
            container,
            false
        )

        val emptyErrorMessage = view.findViewById<TextView>(R.id.error_message)
        optionsView = view.findViewById(R.id.options)
        val adapter = viewModel.activeAdapter
        optionsView?.adapter = adapter
        optionsView?.apply {
            val llm = LinearLayoutManager(context)
            llm.orientation = LinearLayoutManager.VERTICAL
            layoutManager = llm
        }
        scrollToSelection()

        // Only FilterItemAdapter exposes emptyErrorMessage, so other adapter types get no message
        // when they are empty.
        if (adapter is FilterItemAdapter && optionsView?.adapter?.itemCount == 0) {
            emptyErrorMessage?.setTextOrHide(adapter.emptyErrorMessage)
        }
        if (LibrarySettings.isAndroidTvOttOrStb()) { // Center the options vertically on TV devices
            optionsView?.let {
                // This cast throws ClassCastException if the options view's layout params are not
                // RelativeLayout params in the inflated layout.
                val params = it.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                it.layoutParams = params
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        scrollToSelection()
    }

    override fun onPause() {
        super.onPause()
        optionsView?.focusedChild?.let {
            // A row with no adapter position yields RecyclerView.NO_POSITION (-1), which
            // scrollToSelection then skips. The elvis return only fires if optionsView has become
            // null.
            focusedPosition = optionsView?.getChildAdapterPosition(it) ?: return
        }
    }

    private fun scrollToSelection() {
        val options = optionsView ?: return
        // For example, 5 items give maxPos 4, so a focusedPosition of 6 or -1 is ignored. With no
        // items maxPos is -1, so every position is out of range.
        val maxPos = (options.adapter?.itemCount ?: return) - 1
        if (focusedPosition < 0 || focusedPosition > maxPos) return
        options.scrollToPosition(focusedPosition)
        options.post { // Focus once the scrolled-to item has been laid out
            // If the row is not laid out yet, the lookup returns null and no focus request is
            // made.
            options.findViewHolderForAdapterPosition(focusedPosition)?.itemView?.requestFocus()
        }
    }

}
