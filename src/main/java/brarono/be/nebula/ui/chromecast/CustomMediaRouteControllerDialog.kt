/*
 * Replaces the default media control area of the route controller dialog with a single snapshot
 * image of what is being cast. The image recipe depends on the type of
 * PlaybackHelperChromecast.currentPlaybackInfo, and ImageManager loads that same object's
 * chromecastImage.
 */
package brarono.be.nebula.ui.chromecast

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.mediarouter.app.MediaRouteControllerDialog

import brarono.be.nebula.R

import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class CustomMediaRouteControllerDialog (context: Context): MediaRouteControllerDialog (context) {

    override fun onCreateMediaControlView(savedInstanceState: Bundle?): View {
        var mediaControllerView = View.inflate(context, R.layout.media_controller_image, null)
        val snapshotImage = mediaControllerView.findViewById(R.id.snapshot) as ImageView

        // Linear playback uses the channel recipe, and replay or recording uses the EPG card
        // recipe. Anything else uses the VOD detail recipe, including a null playback info,
        // because an is check on null is false.
        val imageRecipe = when {
            PlaybackHelperChromecast.currentPlaybackInfo is LinearPlaybackInfo -> ImageRecipe.CHANNEL
            (PlaybackHelperChromecast.currentPlaybackInfo is ReplayPlaybackInfo || PlaybackHelperChromecast.currentPlaybackInfo is RecordingPlaybackInfo) -> ImageRecipe.EPGCARD
            else -> ImageRecipe.VODDETAIL
        }

        ImageManager.createRequest().recipe(imageRecipe).load(PlaybackHelperChromecast.currentPlaybackInfo?.chromecastImage).into(snapshotImage)
        snapshotImage.layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.custom_view_controller_dialog_height)
        return mediaControllerView
    }
}
