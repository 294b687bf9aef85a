package com.branovex.sdk.zenmetor;

import android.os.Bundle;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

/**
 * Per-player component that forwards the open and destroy callbacks to one
 * ZenmetorControllerExtension. Its constructor registers that extension's listeners on the
 * controller, and onDestroy removes them.
 */
public final class ZenmetorComponent implements PlayerControllerPlugin.Component {

    private final ZenmetorControllerExtension zenmetorControllerExtension;

    ZenmetorComponent(PlayerController playerController) {
        zenmetorControllerExtension = new ZenmetorControllerExtension(playerController);
    }

    @Override
    public Class id() {
        return ZenmetorComponent.class;
    }

    @Override
    public void onOpenState(PlayerController player, PlayerConfig config) {
        zenmetorControllerExtension.onOpenState(player, config);
    }

    @Override
    public void onOpenBundle(PlayerController player, Bundle config) {
        zenmetorControllerExtension.onOpenBundle(player, config);
    }

    @Override
    public void onDestroy(PlayerController player) {
        zenmetorControllerExtension.onDestroy(player);
    }
}
