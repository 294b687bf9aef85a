// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player.models;

import java.util.Objects;

/** One video quality (a DASH video Representation or an HLS variant stream). */
public final class VideoTrackQuality {

    private final int trackIndex;
    private final int height;
    private final int bitrate;

    /**
     * @param trackIndex position among the stream's video qualities, as used by
     *                   AbrConfiguration.Builder.initialTrackSelection
     */
    public VideoTrackQuality(int trackIndex, int height, int bitrate) {
        this.trackIndex = trackIndex;
        this.height = height;
        this.bitrate = bitrate;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /** Pixel height, 0 when the manifest does not say. */
    public int getHeight() {
        return height;
    }

    /** Bits per second. */
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoTrackQuality)) {
            return false;
        }
        VideoTrackQuality other = (VideoTrackQuality) o;
        return trackIndex == other.trackIndex && height == other.height && bitrate == other.bitrate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(trackIndex, height, bitrate);
    }
}
