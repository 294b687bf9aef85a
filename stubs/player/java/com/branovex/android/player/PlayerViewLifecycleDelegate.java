// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Ties a {@link PlayerView}'s session to the host's lifecycle. {@code releasePlayer(true)}
 * releases the session and remembers where it was; the next {@link #resume()} reopens it there,
 * as the {@link ResumeConfiguration} says. {@code releasePlayer(false)} releases and forgets.
 */
public class PlayerViewLifecycleDelegate {

    private final PlayerView playerView;
    private ResumeConfiguration resumeConfiguration = new ResumeConfiguration.Builder().get();
    private Bundle savedSession;

    PlayerViewLifecycleDelegate(PlayerView playerView) {
        this.playerView = playerView;
    }

    public void setResumeConfiguration(ResumeConfiguration configuration) {
        resumeConfiguration = configuration != null ? configuration : new ResumeConfiguration.Builder().get();
    }

    /** Makes sure the view has a controller and a surface. */
    public void start(Activity activity) {
        if (playerView.getPlayerController() == null) {
            playerView.setPlayerController(new PlayerController());
        }
        playerView.restoreSurface();
    }

    /** Reopens a session saved by {@code releasePlayer(true)}, if the controller is idle. */
    public void resume() {
        Bundle saved = savedSession;
        savedSession = null;
        PlayerController controller = playerView.getPlayerController();
        if (saved == null || controller == null || controller.getPlayerState() != PlayerController.State.Idle) {
            return;
        }
        if (resumeConfiguration.pause) {
            saved.putBoolean("INTENT_START_PLAYING", false);
        }
        controller.open(saved);
        if (resumeConfiguration.disableTrickplay) {
            controller.enableTrickplayMode(false);
        }
    }

    /**
     * Releases the controller's session.
     *
     * @param keepState true to reopen it at the same place on the next {@link #resume()}
     */
    public void releasePlayer(boolean keepState) {
        PlayerController controller = playerView.getPlayerController();
        if (controller == null) {
            if (!keepState) {
                savedSession = null;
            }
            return;
        }
        savedSession = keepState ? controller.resumeBundle() : null;
        controller.release();
    }

    /** What {@link #resume()} does with a saved session. */
    public static final class ResumeConfiguration {
        final boolean disableTrickplay;
        final boolean pause;

        private ResumeConfiguration(boolean disableTrickplay, boolean pause) {
            this.disableTrickplay = disableTrickplay;
            this.pause = pause;
        }

        public static final class Builder {
            private boolean disableTrickplay = true;
            private boolean pause;

            public Builder() {
            }

            /** True to leave trick play when resuming. */
            public Builder disableTrickplay(boolean disableTrickplay) {
                this.disableTrickplay = disableTrickplay;
                return this;
            }

            /** True to resume paused. */
            public Builder pause(boolean pause) {
                this.pause = pause;
                return this;
            }

            public ResumeConfiguration get() {
                return new ResumeConfiguration(disableTrickplay, pause);
            }
        }
    }
}
