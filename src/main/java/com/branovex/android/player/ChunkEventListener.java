/*
 * Takes chunk-source events from DASH, HLS and SmoothStreaming and turns changes in the available
 * time range into notifyTimeRange calls on PlayerListeners. The other callbacks have empty bodies.
 * Both range callbacks share one array holding the last known start and end, so a change is
 * reported once, whichever callback sees it first.
 */
package com.branovex.android.player;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;

import java.io.IOException;

public class ChunkEventListener implements DashChunkSource.EventListener, HlsChunkSource.EventListener, SmoothStreamingChunkSource.EventListener {

    /**
     * Index 0 holds the start and index 1 the end of the last seen range. Both begin at zero, so a
     * first range of 0..0 is never reported.
     */
    final long[] timeRange = new long[2];

    PlayerListeners listeners;

    public ChunkEventListener(PlayerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    final public void a(int sourceId, long availableEndTimeMs) {

    }

    @Override
    final public void a(final int chunkType, final long startTimeMs, final int trackType, final int trackSelectionReason, final Format trackFormat, final long trackStartTimeMs, final long trackEndTimeMs) {
    }

    @Override
    final public void a(int chunkType, long startTimeMs, int trackType, int trackSelectionReason, Format trackFormat, long trackStartTimeMs, long trackEndTimeMs, long chunkLength, long elapsedTime) {

    }

    @Override
    final public void a(int chunkType, long startTimeMs, long endTimeMs) {
    }

    @Override
    final public void a(int sourceId, Format trackFormat, int trigger, long mediaTimeMs) {

    }

    @Override
    final public void a(int sourceId, IOException e) {

    }

    @Override
    final public void a(TimeRange availableRange) {
        if (this.listeners != null) {
            long oldStart = timeRange[0];
            long oldEnd = timeRange[1];
            // The new bounds overwrite the array, so the old values are saved first. For example,
            // after 0..30000, seeing 0..30000 again notifies nothing, while 0..31000 notifies 0
            // and 31000.
            availableRange.a(timeRange);
            if (oldStart != timeRange[0] || oldEnd != timeRange[1]) {
                this.listeners.notifyTimeRange(timeRange[0], timeRange[1]);
            }
        }
    }

    @Override
    final public void b(TimeRange availableRange) {
        if (this.listeners != null) {
            long oldStart = timeRange[0];
            long oldEnd = timeRange[1];
            availableRange.a(timeRange);
            if (oldStart != timeRange[0] || oldEnd != timeRange[1]) {
                this.listeners.notifyTimeRange(timeRange[0], timeRange[1]);
            }
        }
    }
}
