package com.brarono.tv.androidlib.data.custompage.cms

/** Row that has no content. */
class CmsRowEmpty : CmsRow(type = CmsRowType.EMPTY)
