// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.network;

/** Retry policy of a network configuration. A plain value holder. */
public final class RetryConfiguration {

    final int maxAttempts;
    final long baseDelayMs;

    RetryConfiguration(int maxAttempts, long baseDelayMs) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
    }

    public static final class Builder {
        private int maxAttempts = 1;
        private long baseDelayMs;

        public Builder() {
        }

        public Builder maxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder baseDelayMs(long baseDelayMs) {
            this.baseDelayMs = baseDelayMs;
            return this;
        }

        public RetryConfiguration get() {
            return new RetryConfiguration(maxAttempts, baseDelayMs);
        }
    }
}
