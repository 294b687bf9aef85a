// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.branovex.android.player.PlayerView;

/** Seek-thumbnail plugin. */
public final class ThumbsPlugin {

    private ThumbsPlugin() {
    }

    /**
     * A player view's thumbnail overlay, found with {@code PlayerView.getComponent}. The stand-in
     * reads no thumbnail track, so {@link #show} never has a thumbnail to place and does not call
     * its callback; nothing is drawn.
     */
    public static class ThumbnailViewComponent {

        /** Receives the thumbnail for a position; fill {@code thumbnailRect} to place it. */
        public interface ThumbnailCallback {
            void onThumbnail(Rect thumbnailRect, Bitmap thumbnail, long positionUs);
        }

        private final PlayerView playerView;

        public ThumbnailViewComponent(PlayerView playerView) {
            this.playerView = playerView;
        }

        /** Requests the thumbnail at {@code positionUs}. */
        public void show(long positionUs, ThumbnailCallback callback) {
        }

        public void hide() {
        }
    }
}
