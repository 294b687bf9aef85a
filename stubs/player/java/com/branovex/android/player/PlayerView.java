// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.branovex.sdk.thumbs.ThumbsPlugin;

/**
 * The player's view, usable in layouts. It owns a {@link PlayerController} from the start and a
 * black child view standing for the video surface (the stand-in draws no video).
 */
public class PlayerView extends FrameLayout {

    private PlayerController playerController;
    private PlayerViewLifecycleDelegate lifecycleDelegate;
    private ThumbsPlugin.ThumbnailViewComponent thumbnailViewComponent;
    private View videoView;

    public PlayerView(Context context) {
        super(context);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        lifecycleDelegate = new PlayerViewLifecycleDelegate(this);
        thumbnailViewComponent = new ThumbsPlugin.ThumbnailViewComponent(this);
        restoreSurface();
        setPlayerController(new PlayerController());
    }

    /** The current controller, null after {@code setPlayerController(null)}. */
    public PlayerController getPlayerController() {
        return playerController;
    }

    public void setPlayerController(PlayerController controller) {
        if (playerController != null && playerController.view == this) {
            playerController.view = null;
        }
        playerController = controller;
        if (controller != null) {
            controller.view = this;
        }
    }

    public PlayerViewLifecycleDelegate getLifecycleDelegate() {
        return lifecycleDelegate;
    }

    /** The view standing for the video surface; null after {@link #removeSurface()}. */
    public View getVideoView() {
        return videoView;
    }

    /** The view's component of the given type, e.g. ThumbsPlugin.ThumbnailViewComponent; else null. */
    public <T> T getComponent(Class<T> type) {
        if (type != null && type.isInstance(thumbnailViewComponent)) {
            return type.cast(thumbnailViewComponent);
        }
        return null;
    }

    /** Detaches the video surface; opening a stream or starting the lifecycle brings it back. */
    public void removeSurface() {
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
    }

    void restoreSurface() {
        if (videoView == null) {
            videoView = new View(getContext());
            videoView.setBackgroundColor(Color.BLACK);
            addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
