package com.brarono.andrometv.player.surface.view

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.andrometv.player.surface.branovex.BranoVexPlayerSurfaceFragment

/**
 * Creates the player module of the player this build is made for (BuildConfig.FLAVOR_player,
 * matched on PlayerVersion.value).
 */
class PlayerModuleFactory {

    fun create(): PlayerModule {
        return when (PlayerVersion.values().firstOrNull { it.value == BuildConfig.FLAVOR_player }) {
            PlayerVersion.BRANOVEX -> BranoVexPlayerModule()
            else -> throw IllegalStateException("No player module for player ${BuildConfig.FLAVOR_player}")
        }
    }

    /**
     * A fragment can be attached only once, so every call gives a new surface fragment.
     */
    private class BranoVexPlayerModule : PlayerModule {
        override fun provideFragment(): PlayerSurfaceFragment = BranoVexPlayerSurfaceFragment()
    }
}
