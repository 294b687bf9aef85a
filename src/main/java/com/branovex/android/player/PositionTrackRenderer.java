package com.branovex.android.player;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

import java.util.concurrent.TimeUnit;

/**
 * A custom track renderer that does nothing but report the current playback position to the
 * {@link PositionTrackRenderer#listeners}.
 * <p/>
 * Position updates are throttled to once per second starting from the first call of this renderer.
 */
class PositionTrackRenderer extends TrackRenderer {
    private final PlayerListeners listeners;

    /**
     * Indicates the last reported second so that it can avoid sending too many updates.
     * Initial value is negative so that the first update will be pushed through in all cases.
     */
    private long lastReportedSecond = -1;

    public PositionTrackRenderer(PlayerListeners listeners) {
        this.listeners = listeners;
    }

    /**
     * Records the start second and reports the start position immediately, so the first report is
     * not throttled.
     */
    @Override
    protected final boolean a(long positionUs) {
        //Initialize the start position
        lastReportedSecond = toSeconds(positionUs);
        listeners.notifyPositionChanged(positionUs / 1000);
        return true;
    }

    /**
     * Truncates toward zero: 1,999,999 µs gives 1 s.
     */
    private static long toSeconds(long positionUs) {
        return TimeUnit.SECONDS.convert(positionUs, TimeUnit.MICROSECONDS);
    }

    @Override
    protected final void a(long positionUs, long elapsedUs) {
        long position = toSeconds(positionUs);
        //Listeners receive milliseconds, the renderer gets microseconds hence convert
        if (Math.abs(position - lastReportedSecond) >= 1) {
            this.listeners.notifyPositionChanged(positionUs / 1000);
            lastReportedSecond = position;
        }
    }

    @Override
    protected final void h() {
    }

    @Override
    protected final int f() {
        return 1;
    }

    @Override
    protected final boolean g() {
        return true;
    }

    @Override
    protected final long i() {
        return 0L - 2;
    }

    @Override
    protected final long j() {
        return 0L - 3;
    }

    @Override
    protected final boolean e() {
        return true;
    }

    @Override
    protected final void b(long positionUs) {
    }

    @Override
    protected final MediaFormat a(int group) {
        return null;
    }
}
