package com.branovex.analytics;

/**
 * Each createSession call should yield a new session, and getName identifies the provider.
 */
public interface AnalyticsSessionProvider {
    /**
     * Create a new session.
     */
    AnalyticsSession createSession();

    /**
     * Return the name of the analytics provider
     */
    String getName();
}
