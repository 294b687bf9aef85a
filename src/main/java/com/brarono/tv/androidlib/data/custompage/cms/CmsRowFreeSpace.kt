package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.recording.FreeSpace

/** Free space of PVR for specific profile. */
class CmsRowFreeSpace : CmsRow(type = CmsRowType.FREE_SPACE) {
    /**
     * Null until free space is known; readers must handle the missing value.
     */
    var freeSpace: FreeSpace? = null
}
