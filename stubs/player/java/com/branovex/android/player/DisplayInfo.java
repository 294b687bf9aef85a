// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

/**
 * Display description passed to {@link PlayerListener#onDisplayChanged}. The stand-in never
 * reports a display change, so this type carries nothing.
 */
public final class DisplayInfo {

    private DisplayInfo() {
    }
}
