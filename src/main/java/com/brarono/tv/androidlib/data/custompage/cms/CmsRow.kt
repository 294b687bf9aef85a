package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

/** Generic (nameless) CMS row. */
abstract class CmsRow(
    type: CmsRowType
) {
    /** Row type to be determined by management console. */
    var type: CmsRowType = type
        /**
         * Only subclasses may change the type; everyone else sees the value passed to the
         * constructor.
         */
        protected set

    /** With what page properties this row is visible. */
    var pageProperties: List<PageProperty> = emptyList()

    /** Ribbon card style. Defaults to Portrait. */
    open val style: RibbonCardStyle
        get() = RibbonCardStyle.PORTRAIT

    /** Card size. Defaults to NORMAL. */
    var cardSize: RibbonCardSize = RibbonCardSize.NORMAL
        /**
         * Stays NORMAL unless code inside this module assigns another size.
         */
        internal set
}
