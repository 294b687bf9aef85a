/*
 * Reports a failed rights check by passing the error's code and message to
 * StartPlaybackHelper.showAlert, using the helper's activity, the "error_streaming" key and a
 * click listener with empty buttons.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.util.AlertDialogHelper

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * ErrorListener for [StartPlaybackHelper.checkRightsAndStart].
 */
internal class CheckRightsAndStartErrorListener : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        StartPlaybackHelper.showAlert(
            StartPlaybackHelper.mActivity,
            error.errorCode,
            error.errorMessage,
            "error_streaming",
            clickListener = object : AlertDialogHelper.OnClickListener {
                // Neither button has any follow-up work here, because no detail card is involved
                // in a rights check.
                override fun onPositiveClicked() {
                    // nothing to do
                }

                override fun onNegativeClicked() {
                    // nothing to do
                }
            }
        )
    }
}
