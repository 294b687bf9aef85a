/*
 * Holds direct references to the player screen's views so callers can skip repeated lookups. A
 * caller either inflates the layout through one of the inflate overloads or passes an already
 * inflated root to bind. Both paths end in bind, which finds each required child by id and builds
 * a holder whose fields are all final. If any required child is absent, bind stops at the first
 * gap and throws with that id's resource name. The root must be a RelativeLayout, because bind
 * casts it and also exposes it as playerContent.
 */
package brarono.be.nebula.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import brarono.be.nebula.R;
import brarono.be.nebula.ui.player.advertisement.AdvertisementView;
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsView;

import com.brarono.andrometv.view.common.typeface.BraronoTextView;

public final class ActivityPlayerBinding implements ViewBinding {
    @NonNull
    public final AdvertisementView breakvertisementView;

    @NonNull
    public final MediaRouteButton mediaRouteButton;

    @NonNull
    public final ImageView pipIcon;

    @NonNull
    public final RelativeLayout playerContent;

    @NonNull
    public final BraronoTextView playerError;

    @NonNull
    public final FragmentContainerView playerSurfaceContainer;

    @NonNull
    public final ProgressBar progress;

    /**
     * Same object as playerContent. It stays private and is reached through getRoot, which returns
     * it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final VideoPlayerControlsView videoPlayerControls;

    private ActivityPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull AdvertisementView breakvertisementView, @NonNull MediaRouteButton mediaRouteButton,
            @NonNull ImageView pipIcon, @NonNull RelativeLayout playerContent,
            @NonNull BraronoTextView playerError, @NonNull FragmentContainerView playerSurfaceContainer,
            @NonNull ProgressBar progress, @NonNull VideoPlayerControlsView videoPlayerControls) {
        this.rootView = rootView;
        this.breakvertisementView = breakvertisementView;
        this.mediaRouteButton = mediaRouteButton;
        this.pipIcon = pipIcon;
        this.playerContent = playerContent;
        this.playerError = playerError;
        this.playerSurfaceContainer = playerSurfaceContainer;
        this.progress = progress;
        this.videoPlayerControls = videoPlayerControls;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and stays detached until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching is requested, so a non-null parent
        // still supplies layout params for the root. Attaching then happens through addView, which
        // means a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so that after a break out of the block the error
        // message names the exact view that was missing.
        int id;
        // Each failed lookup breaks out of this labeled block and falls through to the throw
        // below. Only a complete set of views reaches the return.
        missingId: {
            id = R.id.breakvertisement_view;
            AdvertisementView breakvertisementView = ViewBindings.findChildViewById(rootView, id);
            if (breakvertisementView == null) {
                break missingId;
            }

            id = R.id.media_route_button;
            MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.pip_icon;
            ImageView pipIcon = ViewBindings.findChildViewById(rootView, id);
            if (pipIcon == null) {
                break missingId;
            }

            // The root itself is the player content view, so it is cast instead of being searched
            // for among the children. A root of another type fails here with ClassCastException.
            RelativeLayout playerContent = (RelativeLayout) rootView;

            id = R.id.player_error;
            BraronoTextView playerError = ViewBindings.findChildViewById(rootView, id);
            if (playerError == null) {
                break missingId;
            }

            id = R.id.player_surface_container;
            FragmentContainerView playerSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerSurfaceContainer == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.video_player_controls;
            VideoPlayerControlsView videoPlayerControls = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayerControls == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as playerContent, so both fields point to
            // one object.
            return new ActivityPlayerBinding((RelativeLayout) rootView, breakvertisementView, mediaRouteButton,
                    pipIcon, playerContent, playerError, playerSurfaceContainer, progress, videoPlayerControls);
        }
        // For example, if pip_icon is absent, id still holds R.id.pip_icon, and the message ends
        // with a name of the form package:id/pip_icon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
