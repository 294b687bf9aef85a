/*
 * Holds what EpgListsRequest gathers: the channels, this device's rights, every holder's rights
 * and the recordings, each null until filled.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.recording.RecordingList

import java.util.ArrayList

class EpgListsResponse {
    var channels: List<TVChannel>? = null
    var myChannelRights: ArrayList<ChannelRight>? = null
    var allChannelRights: ArrayList<ChannelRightHolder>? = null
    var recordings: RecordingList? = null
}
