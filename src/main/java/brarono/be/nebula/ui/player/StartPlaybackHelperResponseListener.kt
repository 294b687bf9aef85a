/*
 * Holds a playback request's parameters while an asynchronous call runs. On success, it passes
 * them, together with the response cast to Swipe, to StartPlaybackHelper.onSwipeReceived.
 */
package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stun.Swipe

internal class StartPlaybackHelperResponseListener(
    private val startPlaybackHelper: StartPlaybackHelper,
    private val option: PlaybackOption,
    private val primaryId: Long,
    private val cdnId: String,
    private val secondaryId: String,
    private val playEventId: String,
    private val stb: STB,
    private val accessToken: String
) : ResponseListener<Any> {
    /**
     * A null or non-Swipe response makes the cast throw, so onSwipeReceived is not reached.
     */
    override fun onSuccess(response: Any?) {
        startPlaybackHelper.onSwipeReceived(
            option,
            primaryId,
            cdnId,
            secondaryId,
            playEventId,
            stb,
            accessToken,
            response as Swipe
        )
    }
}
