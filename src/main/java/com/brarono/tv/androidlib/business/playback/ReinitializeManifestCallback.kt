package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.data.player.ManifestResponse
import com.brarono.tv.util.log.Log

/**
 * A callback that handles a newly retrieved manifest and will...
 *
 * - do nothing but log when the current stream or manifest has changed in the meantime
 * - otherwise update the manifest of the current playback info and invoke the completion
 *
 * @property completion A callback invoked after the manifest of the current playback info was updated
 */
class ReinitializeManifestCallback(
    private val streamId: String?,
    private val manifestId: String?,
    private val completion: () -> Unit,
) : (ManifestResponse) -> Unit {

    override fun invoke(manifest: ManifestResponse) {
        // Both ids must still match the ones captured at request time. Otherwise the response is
        // stale, the manifest is discarded and completion never runs.
        if (streamId != PlaybackHelper.mCurrentStream?.sid || manifestId != PlaybackHelper.getCurrentManifestId()) {
            Log.d(PlaybackHelper.TAG, "reinitializeManifest: content change")
        } else {
            Log.d(PlaybackHelper.TAG, "reinitializeManifest: update manifest")
            PlaybackHelper.currentPlaybackInfo?.manifest = manifest
            completion.invoke()
        }
    }
}
