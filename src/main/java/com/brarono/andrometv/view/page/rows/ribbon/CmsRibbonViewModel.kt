/*
 * Supplies the ribbon's items as LiveData of PagedLists built from the inherited data source
 * factory, which the base init has already pointed at this ribbon.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class CmsRibbonViewModel(ribbon: CmsRowRibbon) : RibbonViewModel(ribbon) {

    private val list: LiveData<PagedList<RibbonAsset>>

    override val items: LiveData<PagedList<RibbonAsset>>
        get() = list

    init {
        // Pages are requested 20 items at a time.
        val builder = LivePagedListBuilder(
            dataSourceFactory,
            20
        )
        list = builder.build()
    }
}
