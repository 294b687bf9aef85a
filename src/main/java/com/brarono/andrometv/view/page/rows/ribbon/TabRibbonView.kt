/*
 * Shows a CMS ribbon as a row of tabs above its item list, and works only on Android TV. The init
 * block links focus both ways between the tabs strip and the inherited item recycler, so that the
 * D-pad can move up and down between them. setRibbon lets the base class set up the ribbon first.
 * When the resulting view model is a TabRibbonViewModel, it then attaches a TabAdapter to the
 * tabs. That adapter reports focus gained or lost on the tabs to the same listener the item
 * adapter uses.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.RowRecyclerView
import com.brarono.andrometv.view.page.rowAdapters.TabAdapter
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.TabRowRibbon
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.util.log.Log

/**
 * View for a tabbed ribbon
 */
class TabRibbonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) :
    CmsRibbonView(context, attrs, defStyleInt) {

    /**
     * Any platform other than Android TV OTT or STB logs an error and throws, so this view cannot
     * be built there.
     */
    override fun getLayoutId(): Int = when {
            LibrarySettings.isAndroidTvOttOrStb() -> R.layout.tab_row_ribbon_androidtv
            else -> {
                Log.e(TAG, "Tab ribbon is only supported on AndroidTV")
                throw UnsupportedOperationException()
            }
        }

    /**
     * Only a TabRowRibbon gets the tab-aware view model; any other ribbon gets the plain CMS
     * model, and setRibbon then skips all tab setup.
     */
    override fun createViewModel(ribbon: CmsRowRibbon): RibbonViewModel {
        return if (ribbon is TabRowRibbon) {
            TabRibbonViewModel(ribbon)
        } else {
            CmsRibbonViewModel(ribbon)
        }
    }

    /**
     * Assigned after the CmsRibbonView constructor has run, so R.id.tabs must already be in the
     * view tree by then.
     */
    private val tabsView = findViewById<RecyclerView>(R.id.tabs)

    init {
        // A RowRecyclerView gets an explicit down-focus target; any other RecyclerView gets a
        // horizontal LinearLayoutManager instead.
        if (tabsView is RowRecyclerView) {
            tabsView.nextFocusDownView = recyclerView
        } else {
            tabsView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        // Pressing up from the items returns focus to the tabs.
        if (recyclerView is RowRecyclerView) {
            val pagedRecyclerView = recyclerView as RowRecyclerView
            pagedRecyclerView.nextFocusUpView = tabsView
        }
    }

    override fun setRibbon(
        ribbon: CmsRowRibbon,
        pageType: PageType,
        pageData: CustomPage.Data,
        pageFocus: CmsFocus
    ) {
        super.setRibbon(ribbon, pageType, pageData, pageFocus)

        // The property is copied to a local so the type check below can smart-cast it.
        val viewModel = viewModel
        if (viewModel is TabRibbonViewModel) {
            tabsView.adapter =
                TabAdapter(viewModel, { focused ->
                    if (focused) {
                        // Focus on the tabs is reported to the item adapter's listener, so that
                        // listener treats the tab strip as part of the row; nothing happens if
                        // that listener is unset.
                        adapter?.recyclerviewListener?.get()?.onFocus()
                    } else {
                        adapter?.recyclerviewListener?.get()?.onFocusLost()
                    }
                })

            // With a single tab, the strip cannot take focus.
            tabsView.isFocusable = viewModel.tabsAreFocusable
        }
    }

    companion object {
        private const val TAG = "TabRibbonView"
    }
}
