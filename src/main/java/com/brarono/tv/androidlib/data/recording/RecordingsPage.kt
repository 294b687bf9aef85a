/*
 * Gathers a recordings screen's page data, recording list, properties, CMS rows, actions and
 * filters.
 */
package com.brarono.tv.androidlib.data.recording

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.ActionType
import com.brarono.tv.androidlib.data.custompage.common.PageProperty

class RecordingsPage {
    var data: CustomPage.Data? = null
    var recordings: RecordingList? = null
    var properties: List<PageProperty> = emptyList()
        /**
         * Only this module can reassign properties and rows, while actions and filters are
         * publicly writable; all four lists start empty, never null.
         */
        internal set
    var rows: List<CmsRow> = emptyList()
        internal set
    var actions: List<ActionType> = emptyList()
    var filters: List<CmsFilterType> = emptyList()
}
