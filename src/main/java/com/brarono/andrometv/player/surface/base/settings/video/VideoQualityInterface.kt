package com.brarono.andrometv.player.surface.base.settings.video

/**
 * A video quality of the player, independent of the player SDK.
 */
interface VideoQualityInterface {
    val height: Int?
    val displayName: String
    val bitrate: Int
    val trackIndex: Int
}
