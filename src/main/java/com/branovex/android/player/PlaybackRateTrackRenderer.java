/*
 * Serves as its own media clock, giving a playback position that advances with real elapsed time
 * scaled by the current playback rate. The overrides that take a time or position set the
 * position, b() and a() switch playing on and off, and d() extrapolates from the last realtime
 * stamp. Whether playback has ended is judged against the controller's duration.
 */
package com.branovex.android.player;

import android.os.SystemClock;

import com.branovex.android.player.models.AudioTrack;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaClock;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

/**
 * A {@link TrackRenderer} acting as media clock that advances the playback
 * position according to the current playback rate.
 */
class PlaybackRateTrackRenderer extends TrackRenderer implements MediaClock {

    /**
     * Reference to the controller
     */
    private final PlayerController controller;

    AudioTrack audioTrack;

    boolean started;

    /**
     * The current playback rate
     */
    private float playbackRate = 1f;

    //playback position
    private long lastRealtimeUs;
    private long positionUs;
    private boolean playing = false;

    private long currentPositionUs;

    public PlaybackRateTrackRenderer(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    protected final void h() {
    }

    @Override
    protected final void a(int track, long timeUs, boolean joining) throws ExoPlaybackException {
        super.a(track, timeUs, joining);
        this.positionUs = timeUs;
    }

    @Override
    protected final void a(long positionUs, long elapsedRealtimeUs) {
        this.currentPositionUs = positionUs;
    }

    @Override
    protected final MediaFormat a(int index) {
        return null;
    }

    @Override
    public final void a(int messageType, Object message) throws ExoPlaybackException {
        super.a(messageType, message);
        // Message type 0 carries the new playback rate
        if (messageType == 0) {
            this.playbackRate = (Float) message;
        }
    }

    @Override
    protected final boolean a(long currentPositionUs) {
        // elapsedRealtime is in milliseconds, so multiplying by 1000 keeps the stamp in the same
        // microsecond units as positionUs.
        lastRealtimeUs = SystemClock.elapsedRealtime() * 1000;
        positionUs = currentPositionUs;
        return true;
    }

    @Override
    protected final void b(long currentPositionUs) {
        lastRealtimeUs = SystemClock.elapsedRealtime() * 1000;
        positionUs = currentPositionUs;
    }

    @Override
    protected final boolean e() {
        long durationUs = controller.getDurationUs();
        // A zero or negative duration never counts as ended. Otherwise the last position passed to
        // the two-argument a() must reach it.
        return durationUs > 0 && currentPositionUs >= durationUs;
    }

    @Override
    protected final int f() {
        return 1;
    }

    @Override
    protected final void a() {
        super.a();
        playing = false;
    }

    @Override
    protected final void b() {
        super.b();
        playing = true;
        // Resetting the stamp here keeps time that passed before this call out of the next d()
        // result.
        lastRealtimeUs = SystemClock.elapsedRealtime() * 1000;
    }

    @Override
    protected final MediaClock c() {
        return this;
    }

    @Override
    public final long d() {
        long now = SystemClock.elapsedRealtime() * 1000;
        if (playing) {
            // For example, at rate 2 with 500 ms since the last stamp, 500000 us times 2 adds
            // 1000000 us, and at rate 0.5 it adds 250000 us. Math.round rounds each step to the
            // nearest microsecond.
            positionUs += Math.round((now - lastRealtimeUs) * playbackRate);
        }
        // The stamp moves even while paused, so paused time is never added once playing resumes.
        lastRealtimeUs = now;

        return positionUs;
    }

    @Override
    protected final long i() {
        return -2L;
    }

    @Override
    protected final long j() {
        return -3L;
    }

    @Override
    protected final boolean g() {
        return true;
    }
}
