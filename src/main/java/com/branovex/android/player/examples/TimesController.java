/*
 * Keeps a current-time label and a total-time label in step with a PlayerController. Each
 * position-change callback reads position and duration, divides both by 1,000,000 and writes
 * formatted text. setPlayerController must run before callbacks arrive, since the listener reads
 * that field.
 */
package com.branovex.android.player.examples;

import android.view.View;
import android.widget.TextView;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.utils.StringUtils;

/**
 * Controls the labels for current time and total time.
 * <p>
 * It binds to the {@link PlayerController} on demand.
 */
public class TimesController {

    PlayerController playerController;
    private final TextView totalTimeView;
    private final TextView currentTimeView;

    public TimesController(TextView currentTimeView, TextView totalTimeView) {
        this.totalTimeView = totalTimeView;
        this.currentTimeView = currentTimeView;
    }

    /**
     * Player listener
     */
    PlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onPlaybackPositionChanged(long aLong) {
            // The position-change argument is ignored; values are re-read from the controller, so
            // 5,000,000 becomes 5 after the integer division.
            long current = playerController.getPosition() / 1000000;
            long total = playerController.getDuration() / 1000000;

            // Update times
            boolean includeHours = total > 0 && total > 3600;
            // Either label may be null and is then skipped.
            if (currentTimeView != null) {
                currentTimeView.setText(StringUtils.formatTime((int) current, includeHours));
            }

            if (totalTimeView != null) {
                // A duration of 0 after division hides the total label instead of showing zero.
                if (total != 0) {
                    totalTimeView.setText(StringUtils.formatDuration((int) total));
                    totalTimeView.setVisibility(View.VISIBLE);
                } else {
                    totalTimeView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sets the player controller
     * @param playerController the player controller
     */
    public final void setPlayerController(PlayerController playerController) {
        // Detaching from the previous controller keeps one controller driving the labels.
        if (this.playerController != null) {
            this.playerController.removePlayerListener(this.playerListener);
        }
        this.playerController = playerController;
        this.playerController.addPlayerListener(this.playerListener);
    }
}
