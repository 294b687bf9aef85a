package com.brarono.andrometv.player.surface.base

/**
 * A player implementation, as far as the app needs it: the fragment that shows its surface.
 */
interface PlayerModule {
    fun provideFragment(): PlayerSurfaceFragment
}
