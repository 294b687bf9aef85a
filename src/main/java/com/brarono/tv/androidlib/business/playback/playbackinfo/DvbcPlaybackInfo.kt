/*
 * Live playback over DVB-C: the blackout, channel-right and play-right checks read the DVB-C
 * variants of the show flag, the rights entry and PlayRight.
 */
package com.brarono.tv.androidlib.business.playback.playbackinfo

import com.brarono.tv.androidlib.data.epg.PlayRight
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.player.StreamType

class DvbcPlaybackInfo : LivePlaybackInfo() {

    override val streamType: StreamType
        get() = StreamType.DVBC

    override fun checkBlackoutCurrentDevice(show: ScheduleTVShow): Boolean {
        return show.isDvbcBlackout
    }

    override fun hasChannelRight(channel: TVChannel): Boolean {
        // A channel with no matching entry in rights is allowed; only a listed entry can deny it,
        // through hasDvbcRight.
        val right = rights.firstOrNull { it.id == channel.id } ?: return true
        return right.hasDvbcRight
    }

    override fun getPlayRight(): PlayRight {
        return PlayRight.DVBC
    }

}
