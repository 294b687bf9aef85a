package com.brarono.andrometv.view.cell

import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail

/**
 * Told when a cell gains or loses focus. A row that is only told that one of its cells took focus
 * gets no asset or schedule.
 */
interface CellFocusListener {
    fun onFocus(asset: RibbonDetail? = null, schedule: CmsScheduleDetail? = null)

    fun onFocusLost()
}
