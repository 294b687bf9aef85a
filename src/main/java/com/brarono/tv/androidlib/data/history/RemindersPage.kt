package com.brarono.tv.androidlib.data.history

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.PageProperty

class RemindersPage {
    var data: CustomPage.Data? = null

    /**
     * A list of properties describing the page
     */
    var properties: List<PageProperty> = emptyList()
        /**
         * Only code in this module can replace properties and rows; everyone else can only read
         * them.
         */
        internal set

    /**
     * A generic collection of [CmsRow] classes describing
     * the content to display for the specific page
     */
    var rows: List<CmsRow> = emptyList()
        internal set
}
