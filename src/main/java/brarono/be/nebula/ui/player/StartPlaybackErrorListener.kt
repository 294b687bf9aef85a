/*
 * Reports a failed playback start through StartPlaybackHelper.showAlert with the "error_streaming"
 * key and the helper's card.
 */
package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * ErrorListener for [StartPlaybackHelper.startPlayback].
 */
internal class StartPlaybackErrorListener(
    private val helper: StartPlaybackHelper
) : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        // The activity is read statically from StartPlaybackHelper, while the card comes from this
        // listener's helper instance.
        StartPlaybackHelper.showAlert(
            StartPlaybackHelper.mActivity,
            error.errorCode,
            error.errorMessage,
            "error_streaming",
            mCard = helper.mCard
        )
    }
}
