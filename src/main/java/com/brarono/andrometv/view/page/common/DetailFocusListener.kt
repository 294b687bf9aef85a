/*
 * A callback for when a detail item gains or loses focus. onFocus takes a nullable ribbon detail,
 * plus a schedule, channel rights and a recording that each default to null if the caller leaves
 * them out.
 */
package com.brarono.andrometv.view.page.common

import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.recording.Recording

interface DetailFocusListener {
    fun onFocus(
            ribbonDetail: RibbonDetail?,
            schedule: CmsScheduleDetail? = null,
            rights: List<ChannelRightHolder>? = null,
            recording: Recording? = null
    )
    fun onFocusLost()
}
