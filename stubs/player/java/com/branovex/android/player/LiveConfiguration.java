// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live settings, put into the open bundle under INTENT_LIVE_CONFIGURATION. The stand-in uses
 * {@link #liveEdgeLatencyMs} as the distance between the live edge and the start position.
 */
public final class LiveConfiguration implements Parcelable {

    static final int DEFAULT_LIVE_EDGE_LATENCY_MS = 10000;

    public int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;

    public LiveConfiguration() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(liveEdgeLatencyMs);
    }

    public static final Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            LiveConfiguration c = new LiveConfiguration();
            c.liveEdgeLatencyMs = in.readInt();
            return c;
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };
}
