/*
 * Wraps a player-library audio track as an AudioTrackInterface, forwarding each property to it on
 * every read.
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.branovex.android.player.models.AudioTrack

class BranoVexAudioTrack(val audioTrack: AudioTrack) : AudioTrackInterface {
    override val language: String
        get() = audioTrack.language
    override val label: String
        get() = audioTrack.label
    override val audioChannels: Int
        get() = audioTrack.audioChannels
    override val bitrate: Int
        get() = audioTrack.bitrate

    /**
     * Equality and hashCode both delegate to the wrapped track, so wrappers of the same track
     * match in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        val otherTrack = other as? BranoVexAudioTrack ?: return false
        return this.audioTrack == otherTrack.audioTrack
    }

    override fun hashCode(): Int {
        return audioTrack.hashCode()
    }
}
