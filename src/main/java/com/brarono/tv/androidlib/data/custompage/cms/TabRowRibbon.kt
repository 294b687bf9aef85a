package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData

/** Ribbon that holds set of tabs. */
class TabRowRibbon : CmsRowRibbon(CmsRowType.TAB_RIBBON) {

    /** Currently active tab loaded ribbon to rendered underneath. */
    var activeTabIndex: Int = 0

    /** List of tabs with unique keys and with label for each one and row for each one. */
    var tabData: List<Pair<String, RibbonData>> = emptyList()
        /**
         * activeTabIndex is not checked against this list. An index outside it, including 0 on an
         * empty list, makes initialData null.
         */
        internal set

    /** Returns only the active tab's ribbon data; setting it is ignored. */
    override var initialData: RibbonData?
        get() = tabData.getOrNull(activeTabIndex)?.second
        set(_) {}

}
