package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.player.KeepAliveRequest
import com.brarono.tv.androidlib.data.player.StreamStatus
import java.util.TimerTask

/**
 * A class that is used when sending a keep-alive request for the current stream
 */
class KeepAliveCheckTask : TimerTask() {

    override fun run() {
        if (PlaybackHelper.mActivity != null) { // We only need to send a keep-alive if there is currently a PlaybackActivity
            val request = KeepAliveRequest()
            // Keep-alive failures go to the EventBus through KeepAliveFailureListener, not to the
            // activity.
            request.onFailure(KeepAliveFailureListener())

            val id: String
            if (PlaybackHelper.mPlayingTimer == null) {
                // The playing timer is not running, so the stream is reported as paused.
                id = PlaybackHelper.mCurrentStream?.sid ?: return
                request.id(id).status(StreamStatus.PAUSED).execute()
            } else {
                // Without a current stream id, nothing is sent, although the request was already
                // built.
                id = PlaybackHelper.mCurrentStream?.sid ?: return
                request.id(id).status(StreamStatus.PLAYING).execute()
            }
        }
    }
}
