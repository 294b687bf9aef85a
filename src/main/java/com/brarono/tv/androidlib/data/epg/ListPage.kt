/*
 * Model of an EPG list page holding page properties, schedule rows, shared rights and recordings
 * data, and its channels. Properties and rows can only be set inside the module, and filters are
 * fixed to date, channel and category.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.common.PageProperty

class ListPage {
    var properties: List<PageProperty> = emptyList()
        internal set
    var data: CustomPage.Data? = null
    var rows: List<CmsRow> = emptyList()
        internal set
    val filters: List<CmsFilterType> = listOf(CmsFilterType.DATE, CmsFilterType.CHANNEL, CmsFilterType.CATEGORY)
    /**
     * This stays FUTURE unless ListPageFactory sets it to PAST for replay.
     */
    var focus: CmsFocus = CmsFocus.FUTURE
    var channels: List<TVChannel> = emptyList()
}
