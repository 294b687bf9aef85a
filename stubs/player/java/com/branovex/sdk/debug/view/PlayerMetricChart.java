// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.sdk.debug.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.branovex.android.player.PlayerController;

/** Debug chart of player metrics. The stand-in keeps its settings and draws nothing. */
public class PlayerMetricChart extends View {

    private int enabledMetrics;
    private boolean showQualities;
    private PlayerController playerController;

    public PlayerMetricChart(Context context) {
        super(context);
    }

    public PlayerMetricChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerMetricChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @param metrics bit set of the metrics to chart */
    public void enableMetrics(int metrics) {
        enabledMetrics |= metrics;
    }

    public void showQualities() {
        showQualities = true;
    }

    public void setPlayerController(PlayerController controller) {
        playerController = controller;
    }

    public void unsetPlayerController() {
        playerController = null;
    }
}
