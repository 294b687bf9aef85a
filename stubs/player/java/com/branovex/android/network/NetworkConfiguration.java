// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Network settings, put into the open bundle under INTENT_NETWORK_CONFIGURATION. A plain value
 * holder: the stand-in's manifest request uses its own fixed timeouts and a single attempt.
 */
public final class NetworkConfiguration implements Parcelable {

    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final RetryConfiguration retryConfiguration;

    private NetworkConfiguration(int connectionTimeoutMs, int readTimeoutMs,
                                 RetryConfiguration retryConfiguration) {
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.retryConfiguration = retryConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectionTimeoutMs);
        dest.writeInt(readTimeoutMs);
        dest.writeInt(retryConfiguration == null ? 0 : 1);
        if (retryConfiguration != null) {
            dest.writeInt(retryConfiguration.maxAttempts);
            dest.writeLong(retryConfiguration.baseDelayMs);
        }
    }

    public static final Creator<NetworkConfiguration> CREATOR = new Creator<NetworkConfiguration>() {
        @Override
        public NetworkConfiguration createFromParcel(Parcel in) {
            int connect = in.readInt();
            int read = in.readInt();
            RetryConfiguration retry = null;
            if (in.readInt() != 0) {
                int attempts = in.readInt();
                long delay = in.readLong();
                retry = new RetryConfiguration(attempts, delay);
            }
            return new NetworkConfiguration(connect, read, retry);
        }

        @Override
        public NetworkConfiguration[] newArray(int size) {
            return new NetworkConfiguration[size];
        }
    };

    public static final class Builder {
        private int connectionTimeoutMs = 8000;
        private int readTimeoutMs = 8000;
        private RetryConfiguration retryConfiguration;

        public Builder() {
        }

        public Builder connectionTimeoutMs(int connectionTimeoutMs) {
            this.connectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        public Builder readTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Builder retryConfiguration(RetryConfiguration retryConfiguration) {
            this.retryConfiguration = retryConfiguration;
            return this;
        }

        public NetworkConfiguration get() {
            return new NetworkConfiguration(connectionTimeoutMs, readTimeoutMs, retryConfiguration);
        }
    }
}
