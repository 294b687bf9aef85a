/*
 * Switches the expanded controller's play/pause button to a stop icon whenever the current Cast
 * media is tagged as a linear stream in its custom data. For any other stream type the button
 * keeps whatever the framework set.
 */
package brarono.be.nebula.ui.chromecast

import android.widget.ImageView

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity

import com.brarono.tv.androidlib.data.player.StreamType
import com.google.android.gms.cast.framework.media.uicontroller.UIController

class CustomExpendedUIController(var mPlayPauseButton: ImageView?): UIController() {

    override fun onMediaStatusUpdated() {

        val castSession = BraronoTvActivity.getCastSession()

        //Check streamType to change the expanded cast controller UI (LIVE or VOD)
        val streamType = castSession?.remoteMediaClient?.mediaInfo?.customData?.get("streamType")

        when (streamType) {
            StreamType.LINEAR.value -> mPlayPauseButton?.setImageResource(R.drawable.cast_ic_expanded_controller_stop)
        }
    }
}
