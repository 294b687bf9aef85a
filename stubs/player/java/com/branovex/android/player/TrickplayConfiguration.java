// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Trick-play settings, put into the open bundle under INTENT_TRICKPLAY_CONFIGURATION and
 * settable on the controller. A plain value holder: in the stand-in every speed is rendered the
 * same way, by moving the computed position faster or backwards.
 */
public final class TrickplayConfiguration implements Parcelable {

    public enum SpeedupMode {
        SEEK
    }

    private final SpeedupMode speedupMode;
    private final boolean keepAudioEnabled;

    private TrickplayConfiguration(SpeedupMode speedupMode, boolean keepAudioEnabled) {
        this.speedupMode = speedupMode;
        this.keepAudioEnabled = keepAudioEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(speedupMode == null ? null : speedupMode.name());
        dest.writeInt(keepAudioEnabled ? 1 : 0);
    }

    public static final Creator<TrickplayConfiguration> CREATOR = new Creator<TrickplayConfiguration>() {
        @Override
        public TrickplayConfiguration createFromParcel(Parcel in) {
            String mode = in.readString();
            boolean keepAudio = in.readInt() != 0;
            return new TrickplayConfiguration(mode == null ? null : SpeedupMode.valueOf(mode), keepAudio);
        }

        @Override
        public TrickplayConfiguration[] newArray(int size) {
            return new TrickplayConfiguration[size];
        }
    };

    public static final class Builder {
        private SpeedupMode speedupMode = SpeedupMode.SEEK;
        private boolean keepAudioEnabled = true;

        public Builder() {
        }

        /** Starts from a copy of {@code source}; a null source gives the defaults. */
        public Builder(TrickplayConfiguration source) {
            if (source != null) {
                speedupMode = source.speedupMode;
                keepAudioEnabled = source.keepAudioEnabled;
            }
        }

        public Builder speedupMode(SpeedupMode speedupMode) {
            this.speedupMode = speedupMode;
            return this;
        }

        public Builder keepAudioEnabled(boolean keepAudioEnabled) {
            this.keepAudioEnabled = keepAudioEnabled;
            return this;
        }

        public TrickplayConfiguration get() {
            return new TrickplayConfiguration(speedupMode, keepAudioEnabled);
        }
    }
}
