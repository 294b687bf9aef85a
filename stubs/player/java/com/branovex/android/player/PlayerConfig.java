// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player;

/** Snapshot of the controller's current configuration. */
public final class PlayerConfig {

    private final AbrConfiguration abrConfiguration;

    PlayerConfig(AbrConfiguration abrConfiguration) {
        this.abrConfiguration = abrConfiguration;
    }

    public AbrConfiguration getAbrConfiguration() {
        return abrConfiguration;
    }
}
