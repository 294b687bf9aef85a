package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty

/** Ribbon anchored to CmsRow. */
open class CmsRowRibbon(type: CmsRowType = CmsRowType.RIBBON) : CmsRow(type) {

    /**
     * Open so subclasses such as TabRowRibbon can derive it instead of storing it.
     */
    open var initialData: RibbonData? = null
        internal set

    /** Extended definition for requesting ribbon data. */
    var request: RibbonRequest? = null

    /** Explicitly set style; when unset, the style of initial data or the default is used. */
    private var styleField: RibbonCardStyle? = null

    /**
     * Precedence is an explicit value first, then initialData's style, then PORTRAIT. Once set,
     * later changes to initialData no longer affect the style.
     */
    override var style: RibbonCardStyle
        get() = styleField ?: initialData?.ribbonCardStyle ?: super.style
        set(value) {
            // The setter takes a non-null value, so an assigned style cannot be cleared back to
            // the derived one.
            styleField = value
        }

    /** Title of ribbon. Is displayed above theme name. */
    var title: String? = null

    /** Whether ribbon can focus thus disabling navigation of the anchored rows below. */
    var focus: CmsFocus = CmsFocus.ANY

    /** Ribbon properties. See [RibbonProperty] for details of API and management. */
    var properties: List<RibbonProperty> = emptyList()
        internal set

    /** Error message. */
    var message: String = ""

}
