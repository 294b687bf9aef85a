package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.androidlib.data.player.StreamResponse
import com.brarono.tv.util.log.Log

/**
 * A callback that handles the situation when the video stream is successfully started and will...
 *
 * - update the manifest of the current playback info
 * - start the watchlist and playing timers
 * - start retrieving timebased metadata (e.g. current show, currently playing schedule)
 *
 * @property streamResponse The response from the server containing the relevant id and other information relating to the stream that was just started
 */
class StartStreamCallback(
    private val streamResponse: StreamResponse,
    private val action: AssetAction?,
) : (ManifestResponse) -> Unit {

    override fun invoke(manifest: ManifestResponse) {
        PlaybackHelper.currentPlaybackInfo?.manifest = manifest
        PlaybackHelper.startWatchlistTimer()
        PlaybackHelper.startPlayingTimer()

        // EPG lookups apply only to linear playback. Other types only get the watchlist and
        // playing timers.
        if (PlaybackHelper.currentPlaybackInfo is LinearPlaybackInfo) {
            // Get the EPG data about the current, previous and next show.
            PlaybackHelper.updateShowInfo()

            // Get the EPG data about the currently playing show and keep it updated.
            PlaybackHelper.startUpdateCurrentlyPlayingTimer()
        }

        // A missing asset or bookmark offset sets the offset to 0 rather than keeping the previous
        // stream's value.
        PlaybackHelper.mBookmarkOffset = (streamResponse.asset?.bookmarkOffset ?: 0).toLong()

        Log.d("currentstream", "startsteam: ${PlaybackHelper.mCurrentStream?.sid}")

        // This step runs only on Android TV OTT or STB. Other platforms skip it.
        if (LibrarySettings.isAndroidTvOttOrStb()) {
            PlaybackHelper.restartLinearBeforeKeepAliveFailure()
        }

        // The activity is notified last, once the manifest, timers and bookmark offset are set for
        // this stream.
        PlaybackHelper.mActivity?.onStreamStarted(action = action)
    }
}
