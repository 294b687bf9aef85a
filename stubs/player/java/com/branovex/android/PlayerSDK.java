// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android;

import java.util.LinkedHashSet;
import java.util.Set;

/** Static SDK facade. */
public final class PlayerSDK {

    private static final Set<String> LEGACY_DEVICES = new LinkedHashSet<>();

    private PlayerSDK() {
    }

    /**
     * Registers a device that a real renderer would treat as a legacy screen. The stand-in only
     * remembers the pair; it renders nothing, so the list has no further effect.
     */
    public static void addLegacyDeviceScreenResolution(String manufacturer, String model) {
        synchronized (LEGACY_DEVICES) {
            LEGACY_DEVICES.add(manufacturer + "/" + model);
        }
    }
}
