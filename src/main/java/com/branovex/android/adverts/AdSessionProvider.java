package com.branovex.android.adverts;

/**
 * Provides ad sessions.
 */
public interface AdSessionProvider {
    /**
     * Create a new session.
     */
    AdSession createSession();

    /**
     * Return the name of the ad provider
     */
    String getName();
}
