/*
 * Holds a grid row's data: title, message, optional initial ribbon data, and ribbon properties
 * that only this module can assign.
 */
package com.brarono.andrometv.view.page.rows.grid

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty

class CmsGridRow: CmsRow(CmsRowType.GRID_ROW) {
    var properties: List<RibbonProperty> = emptyList()
        internal set
    var title: String = ""
    var message: String = ""
    var initialData: RibbonData? = null
}
