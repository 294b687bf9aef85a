package com.brarono.andrometv.player.surface.base.settings.audio

/**
 * An audio track of the player, independent of the player SDK.
 */
interface AudioTrackInterface {
    val language: String
    val label: String
    val audioChannels: Int
    val bitrate: Int
}
