package com.brarono.andrometv.player.surface.base

/**
 * State of the video playback as the player controls read it.
 */
interface VideoStateInterface {
    fun hasPlayerSettings(): Boolean
    fun hasStarted(): Boolean
    fun isPaused(): Boolean
    fun isPlaying(): Boolean
    fun isTimeShiftAllowed(): Boolean
    fun isTrickPlayMode(): Boolean
    fun isDisplayModeChangeable(): Boolean
}
