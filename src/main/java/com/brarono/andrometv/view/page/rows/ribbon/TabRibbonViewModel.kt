package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.brarono.tv.androidlib.data.custompage.cms.TabRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.util.thread.ThreadHelper

/**
 * View model for the tabs in a ribbon
 */
class TabRibbonViewModel(ribbon: TabRowRibbon) : RibbonViewModel(ribbon) {
    override val items: LiveData<PagedList<RibbonAsset>>
        get() = itemsField
    /**
     * This must be declared before the init block, because updateItemsField posts to it during
     * construction.
     */
    private val itemsField = MutableLiveData<PagedList<RibbonAsset>>()

    var tabTitles: List<String> = ribbon.tabData.map { it.first }

    /**
     * Reads fall back to 0 when the ribbon is not a TabRowRibbon. Every set rebuilds the item
     * list, even for the same index.
     */
    var activeTabIndex: Int
        get() = (ribbon as? TabRowRibbon)?.activeTabIndex ?: 0
        set(index) {
            (ribbon as? TabRowRibbon)?.apply {
                activeTabIndex = index
            }
            updateItemsField()
        }

    val tabsAreFocusable //If there is only one tab and there is only one view then it doesn't need to be focusable
        get() = tabTitles.size > 1

    /**
     * Observers get a list for the active tab right after construction.
     */
    init {
        updateItemsField()
    }

    /**
     * Each call creates a fresh data source with pages of 20. Fetching runs on the calling thread,
     * and notifications go to the main thread.
     */
    private fun updateItemsField() {
        val dataSource = dataSourceFactory.create()
        val items = PagedList.Builder(dataSource, 20)
            .setFetchExecutor { it.run() }
            .setNotifyExecutor { ThreadHelper.postOnMainThread(it) }
            .build()

        // postValue accepts any thread. Only the last value posted before the main thread runs is
        // delivered.
        itemsField.postValue(items)
    }
}
