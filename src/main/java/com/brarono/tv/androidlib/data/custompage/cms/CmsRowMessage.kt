package com.brarono.tv.androidlib.data.custompage.cms

/** Message to display in row. */
class CmsRowMessage(
    var title: String = "",
    var message: String = ""
) : CmsRow(CmsRowType.MESSAGE)
