/*
 * Takes timed metadata as a list and walks the metadata listeners of the PlayerController it was
 * created for. The walk runs on the thread of the listeners' handler.
 */
package com.branovex.android.player;

import com.google.android.exoplayer.metadata.MetadataTrackRenderer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards timed metadata to the player listeners.
 */
class BranovexMetadataRenderer implements MetadataTrackRenderer.MetadataRenderer {

    private WeakReference<PlayerController> controllerRef;

    BranovexMetadataRenderer(PlayerController controller) {
        // The controller is held weakly, so this renderer does not keep it reachable. Once the
        // controller is collected, incoming metadata is ignored.
        this.controllerRef = new WeakReference<PlayerController>(controller);
    }

    @Override
    public final void a(Object object) {
        List<?> metadata = (List<?>) object;
        PlayerController controller = this.controllerRef.get();
        if (controller != null) {
            final PlayerListeners listeners = controller.playerListeners;
            if (!listeners.metadataListeners.isEmpty() && metadata != null && metadata.size() != 0) {
                // When the call arrives off the handler's looper thread, the loop is posted to
                // that handler. On that thread it runs at once.
                if (listeners.handler.getLooper().getThread() != Thread.currentThread()) {
                    // Deliver on the listeners' thread
                    listeners.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Object listener : listeners.metadataListeners) {
                            }
                        }
                    });
                } else {
                    for (Object listener : listeners.metadataListeners) {
                    }
                }
            }
        }
    }
}
