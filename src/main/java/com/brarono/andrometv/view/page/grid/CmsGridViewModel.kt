/*
 * Exposes a grid row's assets as a paged list, 20 items per page, from a ribbon data source
 * factory that is pointed at the grid during construction, along with the grid's own title.
 */
package com.brarono.andrometv.view.page.grid

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSourceFactory
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset

class CmsGridViewModel(private val grid: CmsRowGrid) {

    private val dataSourceFactory = RibbonDataSourceFactory()
    private val liveListBuilder = LivePagedListBuilder(
        dataSourceFactory,
        20
    )

    val items: LiveData<PagedList<RibbonAsset>> = liveListBuilder.build()

    init {
        // The factory is configured after the list is built, so this relies on the builder
        // creating its data sources only when they are first needed.
        dataSourceFactory.useGrid(grid)
    }

    val title: String?
        get() = grid.title
}
