package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * A listener that handles the situation when the manifest couldn't be retrieved by...
 *
 * - when in an advertisement stream: logging the advertisement error and starting the next stream
 * - when NOT in an advertisement stream: calling "onError" on the PlaybackActivity
 */
class GetManifestErrorListener : ErrorListener() {

    /**
     * The branch depends on the playback info when the error arrives, not when the request was
     * sent.
     */
    override fun onError(error: ErrorResponse) {
        if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
            // We are currently playing an advertisement: log the error and continue with the next stream.
            PlaybackHelper.logAdvertisementError(error)
            // An advertisement whose manifest fails is skipped instead of stopping playback, so
            // the next stream still starts.
            PlaybackHelper.startNextStream()
        } else {
            // We are not playing an advertisement and will call "onError" on the PlaybackActivity.
            PlaybackHelper.mActivity?.onError(error)
        }
    }
}
