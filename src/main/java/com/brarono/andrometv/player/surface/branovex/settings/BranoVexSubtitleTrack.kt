/*
 * Wraps a player-library subtitle track as a SubtitleInterface, reading language, label and id
 * from it on each access.
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.branovex.android.player.models.SubtitleTrack

class BranoVexSubtitleTrack(val subtitleTrack: SubtitleTrack) : SubtitleInterface {
    override val language: String
        get() = subtitleTrack.language
    override val label: String
        get() = subtitleTrack.label
    override val id: String
        get() = subtitleTrack.id

    /**
     * Equality and hashCode defer to the wrapped track; any other argument, including null,
     * compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        val otherTrack = other as? BranoVexSubtitleTrack ?: return false
        return this.subtitleTrack == otherTrack.subtitleTrack
    }

    override fun hashCode(): Int {
        return subtitleTrack.hashCode()
    }
}
