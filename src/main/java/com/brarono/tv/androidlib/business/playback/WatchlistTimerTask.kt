package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.core.history.SetWatchlistRequest
import com.brarono.tv.androidlib.data.asset.AssetType
import java.util.TimerTask

/**
 * A class that is used when setting the watchlist entry of the currently playing live channel
 */
class WatchlistTimerTask : TimerTask() {

    override fun run() {
        // Only live playback with a channel id updates the watchlist. Anything else makes this run
        // a no-op.
        val playbackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: return
        val channelId = playbackInfo.channel?.id ?: return

        SetWatchlistRequest().id(channelId).type(AssetType.CHANNEL).execute()
    }
}
