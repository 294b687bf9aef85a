package com.branovex.analytics;

import java.util.Collections;
import java.util.List;

/**
 * Entrypoint for the analytics SDK.
 */
public class Analytics {

    /**
     * Stays null when nothing is registered; getProviders then returns an empty list instead of
     * null.
     */
    private static List<AnalyticsSessionProvider> providers;

    /**
     * Returns an unmodifiable view of the registered providers, or an empty list if there are none.
     */
    public static List<AnalyticsSessionProvider> getProviders() {
        return providers == null ? Collections.<AnalyticsSessionProvider>emptyList() : Collections.unmodifiableList(providers);
    }
}
