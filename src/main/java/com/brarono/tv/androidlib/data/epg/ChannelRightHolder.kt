/*
 * Serializable mutable holder that ties together an STB, a Platform and a list of ChannelRight
 * entries, all null until set.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.stb.STB
import java.io.Serializable

class ChannelRightHolder : Serializable {
    var box: STB? = null
    var platform: Platform? = null
    var channelRights: ArrayList<ChannelRight>? = null
}
