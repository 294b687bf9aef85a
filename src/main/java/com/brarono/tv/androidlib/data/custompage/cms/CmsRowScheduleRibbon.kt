package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.epg.TVChannel

/** Requested schedule or replay ribbon data. */
class CmsRowScheduleRibbon : CmsRowRibbon() {

    /** Channel with programs. */
    var channel: TVChannel? = null

    /** Whether to show replay-able programs. */
    var replay: Boolean = false

    /** Epg tags to filter programs. */
    var tags: List<String>? = null

    /** Whether to apply week view ordering. */
    var weekView: Boolean = false

    /** Date of requested ribbon. */
    var date: Long = -1L

}
