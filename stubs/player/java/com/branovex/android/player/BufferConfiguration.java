// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Buffer settings, put into the open bundle under INTENT_BUFFER_CONFIGURATION. A plain mutable
 * value holder; the stand-in buffers nothing.
 */
public final class BufferConfiguration implements Parcelable {

    public int backBufferDurationMs;
    public int highMediaTimeMs = 30000;
    public boolean prioritizeTimeOverSizeThresholds;

    public BufferConfiguration() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(backBufferDurationMs);
        dest.writeInt(highMediaTimeMs);
        dest.writeInt(prioritizeTimeOverSizeThresholds ? 1 : 0);
    }

    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            BufferConfiguration c = new BufferConfiguration();
            c.backBufferDurationMs = in.readInt();
            c.highMediaTimeMs = in.readInt();
            c.prioritizeTimeOverSizeThresholds = in.readInt() != 0;
            return c;
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };
}
