package com.brarono.tv.androidlib.business.custompage.ribbon

import androidx.paging.DataSource
import com.brarono.tv.androidlib.business.epg.ScheduleRibbonDataSource
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData

/**
 * [RibbonDataSourceFactory] is a [DataSource.Factory] for creating [RibbonDataSource] (and its subclasses).
 * The `use[Ribbon|Grid]` methods specify the row the data source is built from.
 */
class RibbonDataSourceFactory : DataSource.Factory<Int, RibbonAsset>() {
    private var ribbon: CmsRowRibbon? = null
    private var grid: CmsRowGrid? = null

    /**
     * [CmsRowRibbon] to use to build the data source
     */
    fun useRibbon(ribbon: CmsRowRibbon) = apply {
        // Clearing the grid keeps a single source: the last use call wins.
        this.ribbon = ribbon
        this.grid = null
    }

    /**
     * [CmsRowGrid] to use to build the data source
     */
    fun useGrid(grid: CmsRowGrid) = apply {
        this.grid = grid
        this.ribbon = null
    }

    override fun create(): DataSource<Int, RibbonAsset> {
        val ribbonDataSource = createDataSource()
        // MINI is requested only when supported; extraData may still reduce it to NONE based on
        // the row properties.
        if (RibbonExtraData.supportsMiniDetail()) {
            ribbonDataSource.extraData(RibbonExtraData.MINI)
        }

        return ribbonDataSource
    }

    private fun createDataSource(): RibbonDataSource {
        return ribbon?.let {
            // The subclass is checked first because a CmsRowScheduleRibbon is also a CmsRowRibbon.
            // An empty CmsRowRibbon is the fallback when nothing was set; it has no URL and loads
            // nothing.
            if (it is CmsRowScheduleRibbon) ScheduleRibbonDataSource(it) else RibbonDataSource(it)
        } ?: grid?.let { RibbonDataSource(it) }
        ?: RibbonDataSource(CmsRowRibbon())
    }
}
