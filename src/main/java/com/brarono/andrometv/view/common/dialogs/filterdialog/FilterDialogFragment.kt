/*
 * Shows a stack of filter pages in a dialog. Opening a page adds a FilterDialogSubFragment to the
 * child back stack, pushes its FilterAdapter onto the activity-scoped FilterViewModel and appends
 * its title. back() pops all three, or closes the dialog at the root. These stacks must stay in
 * step, so pages are added only through openFragmentWithAdapter. On TV a selection closes the
 * dialog; elsewhere it returns to the root page.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.brarono.andrometv.view.common.R
import com.brarono.andrometv.view.common.dialogs.ClosableDialogFragment
import com.brarono.andrometv.view.common.dialogs.DialogFragmentType
import com.brarono.tv.androidlib.core.settings.LibrarySettings

class FilterDialogFragment : ClosableDialogFragment() {

    override val dialogType: DialogFragmentType
        get() = DialogFragmentType.FILTER

    /**
     * Runs on exit keys, on pause, on back at the root and on a TV selection.
     */
    override fun closeDialog() {
        viewModel.popAdaptersToRoot()
        dialog?.dismiss()
    }

    private val isTv by lazy { LibrarySettings.isAndroidTvOttOrStb() }
    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    /**
     * Titles of open pages, oldest first; the last one is the one shown.
     */
    private var titles: MutableList<String> = mutableListOf()
    private val viewModel: FilterViewModel by activityViewModels()

    val dialogInterface: FilterDialogInterface = object : FilterDialogInterface {
        override fun onFilterSelected() {
            when (isTv) {
                true -> closeDialog()
                false -> {
                    // Flag 0 keeps the MAIN_TAG entry and pops everything above it; titles are
                    // trimmed to match, e.g. [A, B, C] becomes [A].
                    childFragmentManager.popBackStack(MAIN_TAG, 0)
                    titles.subList(1, titles.size).clear()
                    titleView?.text = titles.last()
                    viewModel.popAdaptersToRoot()
                    backButton?.visibility = View.INVISIBLE
                }
            }
        }

        override fun openSubdialogWithAdapter(adapter: FilterAdapter) = openFragmentWithAdapter(adapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FilterDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(
            if (isTv) R.layout.fragment_filter_dialog_tv else R.layout.fragment_filter_dialog,
            container,
            false,
        )
            .apply {
                titleView = findViewById(R.id.title)
                backButton = findViewById<ImageView>(R.id.back_button)?.apply { visibility = View.INVISIBLE }
                backButton?.setOnClickListener { back() }
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the base class listener: only the key-up of KEYCODE_BACK is handled, and it
        // steps back one page.
        dialog?.setOnKeyListener { _, _, event ->
            when {
                event.action != KeyEvent.ACTION_UP || event.keyCode != KeyEvent.KEYCODE_BACK -> {
                    false
                }
                else -> {
                    back()
                    true
                }
            }
        }

        // The root page gets MAIN_TAG so onFilterSelected can pop back to it.
        viewModel.activeAdapter?.let {
            openFragmentWithAdapter(it, tag = MAIN_TAG)
        }
    }

    override fun onPause() {
        super.onPause()
        closeDialog()
    }

    fun openFragmentWithAdapter(adapter: FilterAdapter, tag: String? = null) {
        // The adapter is given this dialog's interface before being pushed, so its selections
        // reach onFilterSelected.
        viewModel.add(adapter.apply { dialogInterface = this@FilterDialogFragment.dialogInterface })
        // The transaction is not yet applied, so the count is predicted as current plus one: with
        // 0 entries that is 1 and the button stays hidden; with 1 it is 2 and the button shows.
        FilterDialogSubFragment().let { subFragment ->
            updateBackButtonVisibility(childFragmentManager.backStackEntryCount + 1)
            titleView?.text = adapter.title
            titles.add(adapter.title)
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.animator.dialog_fragment_enter,
                    R.animator.dialog_fragment_exit,
                    R.animator.dialog_fragment_enter_pop,
                    R.animator.dialog_fragment_exit_pop,
                )
                .replace(R.id.filter_sub_fragment, subFragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
        }
    }

    private fun back() {
        // With one entry, back closes the dialog. With three, the button is set from 2 (visible)
        // and one page is removed from each stack.
        when (childFragmentManager.backStackEntryCount) {
            1 -> {
                closeDialog()
                return
            }
            else -> {
                updateBackButtonVisibility(childFragmentManager.backStackEntryCount - 1)
                viewModel.popAdapter()
                childFragmentManager.popBackStack()
                titles.removeLast()
                titleView?.text = titles.last()
            }
        }
    }

    private fun updateBackButtonVisibility(pageStackCount: Int) {
        // Visible only when more than one page is open.
        backButton?.visibility = when (pageStackCount > 1) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
    }

    companion object {

        const val MAIN_TAG = "main"
    }
}
