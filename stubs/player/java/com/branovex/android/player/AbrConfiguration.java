// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import java.util.concurrent.TimeUnit;

/**
 * Adaptive-bitrate settings. A plain value holder; the stand-in reads only the initial track
 * selection: a kept (forced) initial track becomes the controller's current video quality.
 */
public final class AbrConfiguration {

    private static final long DEFAULT_MAX_INITIAL_BITRATE = 1_500_000L;

    private final int initialTrackIndex;
    private final boolean keepInitialTrack;
    private final long maxDurationForQualityDecreaseMs;
    private final long minDurationToRetainAfterDiscardMs;
    private final long maxInitialBitrate;

    private AbrConfiguration(Builder b) {
        this.initialTrackIndex = b.initialTrackIndex;
        this.keepInitialTrack = b.keepInitialTrack;
        this.maxDurationForQualityDecreaseMs = b.maxDurationForQualityDecreaseMs;
        this.minDurationToRetainAfterDiscardMs = b.minDurationToRetainAfterDiscardMs;
        this.maxInitialBitrate = b.maxInitialBitrate;
    }

    /** Upper bound, in bits per second, for the first quality chosen. */
    public long getMaxInitialBitrate() {
        return maxInitialBitrate;
    }

    int initialTrackIndex() {
        return initialTrackIndex;
    }

    boolean keepInitialTrack() {
        return keepInitialTrack;
    }

    public static final class Builder {
        private int initialTrackIndex = -1;
        private boolean keepInitialTrack;
        private long maxDurationForQualityDecreaseMs = -1L;
        private long minDurationToRetainAfterDiscardMs = -1L;
        private long maxInitialBitrate = DEFAULT_MAX_INITIAL_BITRATE;

        public Builder() {
        }

        /** Starts from a copy of {@code source}; a null source gives the defaults. */
        public Builder(AbrConfiguration source) {
            if (source != null) {
                initialTrackIndex = source.initialTrackIndex;
                keepInitialTrack = source.keepInitialTrack;
                maxDurationForQualityDecreaseMs = source.maxDurationForQualityDecreaseMs;
                minDurationToRetainAfterDiscardMs = source.minDurationToRetainAfterDiscardMs;
                maxInitialBitrate = source.maxInitialBitrate;
            }
        }

        /**
         * @param trackIndex the video quality's track index, -1 to let ABR choose
         * @param keep       true to keep that quality instead of adapting away from it
         */
        public Builder initialTrackSelection(int trackIndex, boolean keep) {
            this.initialTrackIndex = trackIndex;
            this.keepInitialTrack = keep;
            return this;
        }

        public Builder maxDurationForQualityDecrease(long duration, TimeUnit unit) {
            this.maxDurationForQualityDecreaseMs = unit.toMillis(duration);
            return this;
        }

        public Builder minDurationToRetainAfterDiscard(long duration, TimeUnit unit) {
            this.minDurationToRetainAfterDiscardMs = unit.toMillis(duration);
            return this;
        }

        public Builder maxInitialBitrate(long bitrate) {
            this.maxInitialBitrate = bitrate;
            return this;
        }

        public AbrConfiguration get() {
            return new AbrConfiguration(this);
        }
    }
}
