/*
 * Live playback on the linear stream type, using the linear blackout flag, the linear right and
 * PlayRight.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.player.StreamType

class LinearPlaybackInfo : LivePlaybackInfo() {
    override val streamType: StreamType
        get() = StreamType.LINEAR

    override fun checkBlackoutCurrentDevice(show: ScheduleTVShow): Boolean {
        return show.isLinearBlackout
    }

    override fun hasChannelRight(channel: TVChannel): Boolean {
        // Unlike the DVB-C variant, a channel missing from rights is refused; access needs a
        // matching entry with hasLinearRight.
        val right = rights.firstOrNull { it.id == channel.id } ?: return false
        return right.hasLinearRight
    }

    override fun getPlayRight(): PlayRight {
        return PlayRight.LINEAR
    }

}
