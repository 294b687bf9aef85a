package com.branovex.android.adverts;

/**
 * Ad session used to request ads via AdRequest instances
 */
public interface AdSession {
    /**
     * Start the session
     */
    void start();

    /**
     * Request an Ad using an ad request
     */
    boolean requestAd(AdRequest request);

    boolean hasAd();

    /**
     * Stop the session
     */
    void stop();

    /**
     * Add a listener for an ad session
     */
    void addListener(Listener listener);

    /**
     * Declares no callbacks; when several providers are combined, addListener hands the listener
     * to each underlying session.
     */
    interface Listener {
    }
}
