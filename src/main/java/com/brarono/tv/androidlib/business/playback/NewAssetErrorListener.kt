/*
 * On failure, ignores the error and starts a new stream from the stored quote instead.
 */
package com.brarono.tv.androidlib.business.playback

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

class NewAssetErrorListener(
    private val quote: String,
) : ErrorListener() {

    override fun onError(error: ErrorResponse) {
        PlaybackHelper.startNewStream(quote)
    }
}
