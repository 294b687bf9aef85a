package com.brarono.andrometv.player.surface.base

/**
 * Player error handed to PlayerSurfaceFragment.handleError, independent of the player SDK.
 *
 * @param severity 2 = error, 1 = warning, 0 = info; null when the player gives none.
 * @param type the player's error type code, null when the player gives none.
 */
open class PlayerException(
    val severity: Int?,
    val type: Int?,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
