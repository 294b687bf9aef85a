package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty

/** Row that looks like grid with pivot on the left with card size divisible by 2. */
open class CmsRowGrid : CmsRow(type = CmsRowType.GRID) {

    /**
     * Assigned only within this module; null until ribbon data is available.
     */
    var initialData: RibbonData? = null
        internal set

    /**
     * Grid style has no explicit override: it follows initialData and falls back to PORTRAIT while
     * that is null.
     */
    override val style: RibbonCardStyle get() = initialData?.ribbonCardStyle ?: super.style

    /** Title of row. Is displayed above theme name. */
    var title: String? = null

    /** Whether row can focus thus disabling navigation of the anchored rows below. */
    var focus: CmsFocus = CmsFocus.ANY

    /** Row properties. See [RibbonProperty] for details of API and management. */
    var properties: List<RibbonProperty> = emptyList()
        /**
         * Empty by default; only code in this module replaces the list.
         */
        internal set

    /** Url to other page. */
    var url: String = ""

    /** Error message. */
    var message: String = ""

}
