// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * Playback callbacks. The stand-in's {@link PlayerController} calls them on the main thread.
 * Units: positions and durations in microseconds, except where a name says milliseconds.
 */
public interface PlayerListener {

    /** The seekable window changed, in milliseconds. */
    void onSeekRangeChanged(long startMs, long endMs);

    /** A seek to {@code positionUs} was requested. */
    void onSeekTo(long positionUs);

    /** The position, in milliseconds, after a start or a seek. */
    void onPlaybackPositionChanged(long positionMs);

    /** The track lists (audio, subtitles, video qualities) are known or changed. */
    void onPlayerModelChanged();

    /** The stream duration became known, in microseconds. */
    void onDurationChanged(long durationUs);

    void onStateChanged(PlayerController.State newState);

    void onFullyBuffered();

    void onSeekCompleted();

    void onVideoSizeChanged(int width, int height, float pixelRatio);

    void onSpeedChanged(float speed);

    void onTrackKeyStatusChanged();

    void onDisplayChanged(DisplayInfo displayInfo, boolean isHdr);

    /** Any error; fatal ones end the session and come after {@link #onFatalErrorOccurred}. */
    void onError(BranovexPlayerException e);

    /** A fatal error ended the session (state is Idle again). */
    void onFatalErrorOccurred(BranovexPlayerException e);
}
