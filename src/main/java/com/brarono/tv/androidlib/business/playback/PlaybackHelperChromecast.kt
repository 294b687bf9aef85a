/*
 * Process-wide holder of cast playback state: the PlaybackInfo chosen for casting and the
 * StreamResponse being cast. setChromecastPlayback takes playback over from the device by tearing
 * down PlaybackHelper's state, and setCurrentStream records the stream once it is known. The
 * getters derive the bookmark, start and end times and open-endedness from these two values.
 * stopPlayback ends the stream on the server and clears both.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.core.player.StopStreamRequest
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.util.log.Log

object PlaybackHelperChromecast {
    var currentPlaybackInfo: PlaybackInfo? = null
        private set
    var bookmarkOffset: Long = 0
    private var mCurrentStream: StreamResponse? = null
    val currentStream: StreamResponse?
        get() = mCurrentStream

    /**
     * Adds the asset's bookmarkOffset to the playback info's position, then multiplies by 1000;
     * e.g. position 120 and offset 10 give 130000. Each part counts as 0 when its source is null.
     */
    fun getBookmark(): Long {
        var bookmark: Long = 0
        if (currentPlaybackInfo != null) {
            bookmark = currentPlaybackInfo?.position ?: 0
        }
        if (currentStream?.asset != null) {
            bookmark += (currentStream?.asset?.bookmarkOffset ?: 0).toLong()
        }
        bookmark *= 1000
        return bookmark
    }

    val streamEndTime: Long
        get() {
            // Returns 0 when the stream, asset, event or end is missing; streamStartTime does the
            // same lookup for the event start.
            if (currentStream?.asset != null && currentStream?.asset?.event != null && currentStream?.asset?.event?.end != null) {
                return currentStream?.asset?.event?.end?.time ?: 0
            }
            return 0
        }

    val streamStartTime: Long
        get() {
            if (currentStream?.asset != null && currentStream?.asset?.event != null && currentStream?.asset?.event?.start != null) {
                return currentStream?.asset?.event?.start?.time ?: 0
            }
            return 0
        }

    fun setCurrentStream(currentStreamResponse: StreamResponse?) {
        mCurrentStream = currentStreamResponse
        Log.d("currentstream", "setCurrent: " + mCurrentStream?.sid)
    }

    val isOpenEnded: Boolean
        /**
         * Whether the current stream, replay or recording is still ongoing.
         */
        get() {
            // Stream event times come first: with both present, the result is true only when now
            // lies between start and end inclusive. Otherwise it falls back to the replay
            // broadcast's isCurrentlyPlaying or the recording's isRecording, and is false for any
            // other info.
            return if (currentStream?.asset != null && currentStream?.asset?.event != null && currentStream?.asset?.event?.start != null && currentStream?.asset?.event?.end != null) {
                (currentStream?.asset?.event?.end?.time!! >= DateUtil.currentTimeMillis() &&
                        (currentStream?.asset?.event?.start?.time ?: 2 * DateUtil.currentTimeMillis()) <= DateUtil.currentTimeMillis())
            } else if (currentPlaybackInfo is ReplayPlaybackInfo &&
                    (currentPlaybackInfo as? ReplayPlaybackInfo)?.show != null &&
                    (currentPlaybackInfo as? ReplayPlaybackInfo)?.show?.broadcast != null) {
                (currentPlaybackInfo as? ReplayPlaybackInfo)?.show?.broadcast?.isCurrentlyPlaying == true
            } else if (currentPlaybackInfo is RecordingPlaybackInfo) {
                (currentPlaybackInfo as? RecordingPlaybackInfo)?.recording?.isRecording == true
            } else {
                false
            }
        }

    /**
     * Stop device playback and set the current playback info for chromecast
     * @param playbackInfo info for stream request
     */
    fun setChromecastPlayback(playbackInfo: PlaybackInfo?) {
        // Stored before device playback stops, so the bookmark still holds the position being
        // left.
        PlaybackHelper.storeBookmark()
        PlaybackHelper.stopDevicePlayback()
        PlaybackHelper.setActionPerformed(false)
        PlaybackHelper.setCurrentPlaybackInfo(null)
        PlaybackHelper.mRequest?.cancel()
        //only stored if chromecast is enabled
        if (GlobalSettingsManager.chromeCastEnabled) {
            // When the setting is off, the previous value is kept rather than cleared.
            currentPlaybackInfo = playbackInfo
        }
    }

    /**
     * Stop the current chromecast stream and clear the playback state
     */
    fun stopPlayback() {
        val sid = currentStream?.sid
        // The stop request needs a sid, so none is sent without a stream; local state is cleared
        // either way.
        if (sid != null) {
            StopStreamRequest()
                    .id(sid)
                    .execute()
        }
        mCurrentStream = null
        currentPlaybackInfo = null
    }
}
