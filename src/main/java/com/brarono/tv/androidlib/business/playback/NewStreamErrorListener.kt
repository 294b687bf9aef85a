/*
 * Forwards a failed request's error to the current PlaybackActivity; without one, the error is
 * dropped.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

class NewStreamErrorListener : ErrorListener() {

    override fun onError(error: ErrorResponse) {
        PlaybackHelper.mActivity?.onError(error)
    }
}
