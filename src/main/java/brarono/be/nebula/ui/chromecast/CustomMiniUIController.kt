/*
 * Reacts to Cast media status updates for the mini controller by setting the play/pause icon and
 * laying out the title and subtitle. Each update reads the current session through
 * BraronoTvActivity.getCastSession instead of holding it, then checks the streamType entry in the
 * media's custom data. The title switches between two RelativeLayout setups depending on whether a
 * non-empty subtitle exists. The subtitle margin is applied only when the subtitle is shown.
 */
package brarono.be.nebula.ui.chromecast

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import brarono.be.nebula.R
import brarono.be.nebula.ui.BraronoTvActivity

import com.brarono.tv.androidlib.data.player.StreamType
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.uicontroller.UIController

/**
 * Handle updates from the remote media client.
 * Play/Stop icon depending on content of streamType.
 * Title and subtitle for the mini controller.
 */
class CustomMiniUIController(var mPlayPauseButton: ImageView?, var completeMiniController: View?): UIController() {

    override fun onMediaStatusUpdated() {
        val castSession = BraronoTvActivity.getCastSession()

        //Check streamType to change the mini controller UI (LIVE or VOD)
        val streamType = castSession?.remoteMediaClient?.mediaInfo?.customData?.get("streamType")

        when (streamType) {
            // Linear streams show a stop icon whatever the pause state.
            StreamType.LINEAR.value -> {
                mPlayPauseButton?.setImageResource(R.drawable.ic_player_stop)
            }
            else -> {
                val remoteMediaClient = BraronoTvActivity.getCastSession()?.remoteMediaClient
                // Paused media shows the play icon, while playing media, or no remote client at
                // all, shows the pause icon.
                if (remoteMediaClient != null && remoteMediaClient.isPaused) {
                    mPlayPauseButton?.setImageResource(R.drawable.ic_player_play)
                } else {
                    mPlayPauseButton?.setImageResource(R.drawable.ic_player_pause)
                }
            }
        }
        // Runs for every stream type, after the icon is chosen.
        updateTitleAndSubtitleView()
    }

    /******************************************* PRIVATE FUNCTION ***********************************/

    private fun setSubtitleView() {
        val subtitleView = completeMiniController?.findViewById(R.id.subtitle_view) as TextView?

        subtitleView?.let {
            // Margins change only when the subtitle sits in a RelativeLayout, so other parents are
            // left as they are.
            if (it.layoutParams is RelativeLayout.LayoutParams) {
                val subtitleLayoutParams = subtitleView.layoutParams as RelativeLayout.LayoutParams
                subtitleLayoutParams.topMargin = subtitleView.context.resources.getDimensionPixelSize(R.dimen.mini_controller_subtitle_margin_top)
                // Assigning the params back makes the view request a new layout, which editing
                // them in place does not.
                subtitleView.layoutParams = subtitleLayoutParams
            }
        }
    }

    private fun setTitleViewWithSubtitle() {
        val titleView = completeMiniController?.findViewById(R.id.title_view) as TextView?

        titleView?.let {
            if (titleView.layoutParams is RelativeLayout.LayoutParams) {
                titleView.gravity = Gravity.TOP or Gravity.START
                val titleLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
                // Anchors the title above the view with id center and lets its height wrap its
                // text.
                titleLayoutParams.addRule(RelativeLayout.ABOVE, R.id.center)
                titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                titleLayoutParams.bottomMargin = titleView.context.resources.getDimensionPixelSize(R.dimen.mini_controller_title_margin_bottom_with_subtitle)
                titleView.layoutParams = titleLayoutParams
            }
        }
    }

    private fun setTitleViewWithoutSubtitle() {
        val titleView = completeMiniController?.findViewById(R.id.title_view) as TextView?

        titleView?.let {
            if (titleView.layoutParams is RelativeLayout.LayoutParams) {
                titleView.gravity = Gravity.CENTER_VERTICAL
                val titleLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
                // Undoes the with-subtitle setup: full height, no ABOVE rule, vertically centered
                // text and a separate bottom margin.
                titleLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                titleLayoutParams.removeRule(RelativeLayout.ABOVE)
                titleLayoutParams.bottomMargin = titleView.context.resources.getDimensionPixelSize(R.dimen.mini_controller_title_margin_bottom_without_subtitle)
                titleView.layoutParams = titleLayoutParams
            }
        }
    }

    private fun updateTitleAndSubtitleView() {
        val subtitleView = completeMiniController?.findViewById(R.id.subtitle_view) as TextView?
        var subtitle: String? = null

        subtitleView?.let {
            val castSession = BraronoTvActivity.getCastSession()
            val remoteMediaClient = castSession?.remoteMediaClient
            val mediaInfo = remoteMediaClient?.mediaInfo
            val mediaMetadata = mediaInfo?.metadata

            if (mediaMetadata != null) {
                subtitle = mediaMetadata.getString(MediaMetadata.KEY_SUBTITLE)
            }
            // Copied into a val because subtitle is a var changed inside a lambda, and Kotlin will
            // not smart cast such a var to non-null.
            val currentSubtitle = subtitle
            // A missing session, client, media info or metadata, or a null or empty subtitle, all
            // take the else branch and hide the subtitle.
            if (castSession != null && remoteMediaClient != null && mediaInfo != null && mediaMetadata != null && currentSubtitle != null && currentSubtitle.length > 0) {
                subtitleView.visibility = View.VISIBLE
                setSubtitleView()
                setTitleViewWithSubtitle()
            } else {
                subtitleView.visibility = View.GONE
                setTitleViewWithoutSubtitle()
            }
        }
    }
}
