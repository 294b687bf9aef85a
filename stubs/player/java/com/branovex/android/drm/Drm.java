// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.drm;

/** DRM system of a DRM configuration. */
public enum Drm {
    Widevine
}
