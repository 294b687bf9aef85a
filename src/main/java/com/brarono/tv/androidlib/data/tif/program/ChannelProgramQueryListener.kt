/*
 * Callback that receives a channel's queried schedule; it declares no error callback.
 */
package com.brarono.tv.androidlib.data.tif.program

import com.brarono.tv.androidlib.data.epg.TVScheduleResponse

interface ChannelProgramQueryListener {
    fun onSuccess(schedule: TVScheduleResponse)
}
