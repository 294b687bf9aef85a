package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * ErrorListener for [StartPlaybackHelper.startPlayback].
 */
internal class StartPlaybackErrorListener2(
    private val helper: StartPlaybackHelper
) : ErrorListener() {
    /**
     * Same as StartPlaybackErrorListener. The card is read from the helper at error time.
     */
    override fun onError(error: ErrorResponse) {
        StartPlaybackHelper.showAlert(
            StartPlaybackHelper.mActivity,
            error.errorCode,
            error.errorMessage,
            "error_streaming",
            mCard = helper.mCard
        )
    }
}
