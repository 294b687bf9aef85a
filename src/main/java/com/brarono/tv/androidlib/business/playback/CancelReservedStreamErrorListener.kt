package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.util.log.Log

/**
 * A listener that handles the situation when a reserved stream couldn't be cancelled by...
 *
 * - logging the failure and restarting playback
 *
 * @property streamId The id of the stream that couldn't be cancelled
 */
class CancelReservedStreamErrorListener(
    private val streamId: String,
) : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        Log.d(
            PlaybackHelper.TAG,
            "Failed to cancel reserved stream with id $streamId: ${error.httpStatusCode} ${error.errorCode} ${error.errorMessage}"
        )

        // Playback restarts even though the cancel failed. The failure is only logged at debug
        // level and never reaches the activity.
        PlaybackHelper.restartPlayback()
    }
}
