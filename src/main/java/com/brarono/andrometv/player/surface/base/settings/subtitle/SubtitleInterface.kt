package com.brarono.andrometv.player.surface.base.settings.subtitle

/**
 * A subtitle track of the player, independent of the player SDK.
 */
interface SubtitleInterface {
    val language: String
    val label: String
    val id: String
}
