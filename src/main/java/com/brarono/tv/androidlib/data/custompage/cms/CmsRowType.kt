package com.brarono.tv.androidlib.data.custompage.cms

/**
 * Row type grouping. Determines if content should be loaded or if there is no content or top banner.
 * Generic types to be supported for all CMS rows.
 */
enum class CmsRowType {

    /** Replaced by adapter domain specific type. Single card placeholder that looks like banner. */
    BANNER,

    /**
     * Replaced by adapter domain specific type. Automatically handled rows inside Browse fragment.
     * There are many variations. These are not single type of row.
     */
    RIBBON,

    /** Replaced by adapter domain specific type. Pivot with grid row. */
    GRID_ROW,

    /**
     * Replaced by adapter domain specific type. Grid of cards that is self sufficient.
     * Automatically handled grids inside Browse fragment.
     */
    GRID,

    /** Replaced by adapter domain specific type. Header with message. */
    MESSAGE,

    /**
     * Replaced by adapter domain specific type. Extra [CmsRow] type. Row provides filters
     * automatically handled.
     */
    FILTER,

    /**
     * Replaced by adapter provided type. Cards of suggestions that direct to global
     * search automatically handled.
     */
    SEARCH_SUGGESTIONS,

    /** Replaced by adapter domain specific type. Placeholder row with no content. */
    EMPTY,

    /**
     * Replaced by adapter domain specific type. New row type introduced when management
     * console supports latest generic adapter but app is not updated.
     */
    UNKNOWN,

    /** Replaced by adapter domain specific type. Detail is row that is container for:
     * framework detail banner and rows below have a play button option and progress bar.
     * They are progressive in detail and height so they take less vertical space until scroll is used.
     */
    DETAIL,

    /**
     * Replaced by adapter provided type. This is a special ribbon row that displays tabs.
     * Each tab colors differently when having focus. If the tab has focus its ribbon
     * automatically loads items. One tab is always active with related ribbon.
     * Navigation down from active tab yields cards of active tab ribbon.
     */
    TAB_RIBBON,

    /** Replaced by adapter domain specific type. Row holds info about required and remaining space for nPVR. */
    FREE_SPACE,

    /** Replaced by adapter domain specific type. Row holds focusable clickable card. */
    ACTION;

    /**
     * Pins the string form to the declared constant name, so TAB_RIBBON prints as "TAB_RIBBON" in
     * logs and string templates. Renaming a constant therefore changes every string built from it.
     * Code that converts such strings back, for example with valueOf, no longer matches once a
     * constant is renamed.
     */
    override fun toString() = name

}
