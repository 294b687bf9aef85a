package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.player.ManifestResponse

/**
 * A callback that handles the manifest of an advertisement stream and will...
 *
 * - reset the advertisement start time when requested
 * - update the manifest of the current playback info and start the stream with the advertisement's action
 *
 * @property startFromBeginning If `true` the advertisement should always be played from beginning. Else, the older value has to be preserved.
 * @property advertisement The advertisement whose action is used to start the stream
 */
class StartAdvertisementStreamCallback(
    private val startFromBeginning: Boolean,
    private val advertisement: AdvertisementResponse,
) : (ManifestResponse) -> Unit {

    /**
     * When startFromBeginning is true, the current playback info must be an
     * AdvertisementPlaybackInfo.
     */
    override fun invoke(manifest: ManifestResponse) {
        // When false, the earlier start time is kept, so an advertisement that is shown again
        // keeps its original start time.
        if (startFromBeginning) {
            (PlaybackHelper.currentPlaybackInfo as AdvertisementPlaybackInfo).advertisementStartTime =
                System.currentTimeMillis()
        }
        PlaybackHelper.currentPlaybackInfo?.manifest = manifest
        PlaybackHelper.startStream(null, advertisement.action)
    }
}
