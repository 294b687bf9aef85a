/*
 * Filters the observed channel list down to channels the user holds a linear or DVB-C right for,
 * then gives a new ZapBarAdapter to the player's video controls. This happens only while live
 * playback is current.
 */
package brarono.be.nebula.ui.player

import androidx.lifecycle.Observer

import brarono.be.nebula.R

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.TVChannel

/**
 * Updates the zap bar with the channels the user has a linear or DVB-C right for.
 */
internal class PlayerActivityObserver<T>(
    private val mActivity: PlayerActivity,
    private val mRights: ArrayList<ChannelRight>?
) : Observer<Any> {
    override fun onChanged(channels: Any) {
        // This cast is unchecked: only the List type is checked here, and each element is cast to
        // TVChannel while iterating.
        channels as List<TVChannel>

        if (PlaybackHelper.isCurrentLive()) {
            val channelsList = ArrayList<TVChannel>()

            // A channel is kept if any right has the same id and grants linear or DVB-C. A null
            // rights list keeps no channels, because null == true is false.
            for (channel in channels) {
                (mRights?.any { it.id == channel.id && (it.hasLinearRight || it.hasDvbcRight) } == true)
                    .also { if (it) channelsList.add(channel) }
            }

            // The adapter marks the live channel's id, or null when the playback info is not
            // LivePlaybackInfo.
            ZapBarAdapter(
                channelsList,
                mActivity.resources.getDimensionPixelSize(R.dimen.epg_channel_height),
                (PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo)?.channel?.id,
                mActivity.favorites?.value
            ).also { mActivity.mVideoControls?.zapBarUpdateAdapter(it) }
        }
    }
}
