package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageType
import com.brarono.tv.androidlib.data.custompage.common.PageProperty

/** Page data from CMS. */
class CmsPage : CustomPage(CustomPageType.CMS_PAGE) {

    /**
     * Settable only within this module; other code reads the tags and never replaces them.
     */
    var categoryTags: List<String> = emptyList()
        internal set

    /**
     * Starts empty, so a page whose rows were never filled has no rows rather than null.
     */
    var rows: List<CmsRow> = emptyList()
        internal set

    /**
     * Page-level filters, empty by default and assigned only from inside this module.
     */
    var filters: List<CmsFilterType> = emptyList()
        internal set

    /** Whether this page allows programs with adult content. */
    val allowAdult: Boolean
        get() = PageProperty.ALLOW_ADULT in properties

    /** Focus behaviour of the whole page, derived from page properties. */
    val focus: CmsFocus
        get() = CmsFocus.getFocusPageProperties(properties)

    /** Whether page requires user authentication. */
    val authRequired: Boolean
        get() = PageProperty.AUTH_REQUIRED in properties

    /** Whether page requires nPVR as a service. */
    val npvrRequired: Boolean
        get() = PageProperty.NPVR_REQUIRED in properties

    /** Whether page requires local recorder. */
    val localRecorderRequired: Boolean
        get() = PageProperty.LOCAL_RECORDER_REQUIRED in properties

    /** Whether page requires adult content. */
    val adultRequired: Boolean
        get() = PageProperty.ADULT_REQUIRED in properties

}
