/*
 * Wraps a player-library video quality as a VideoQualityInterface; the display name is just the
 * height as text, so a height of 720 shows as "720".
 */
package com.brarono.andrometv.player.surface.branovex.settings

import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.branovex.android.player.models.VideoTrackQuality

class BranoVexVideoQuality (val videoQuality: VideoTrackQuality) : VideoQualityInterface {
    override val height: Int?
        get() = videoQuality.height
    override val displayName: String
        get() = videoQuality.height.toString()
    override val bitrate: Int
        get() = videoQuality.bitrate
    override val trackIndex: Int
        get() = videoQuality.trackIndex

    /**
     * Only height and bitrate decide equality, so two qualities that differ just in trackIndex
     * count as equal, which matches the hash below.
     */
    override fun equals(other: Any?): Boolean {
        val otherQuality = other as? BranoVexVideoQuality ?: return false
        return otherQuality.videoQuality.height == this.videoQuality.height && otherQuality.videoQuality.bitrate == this.videoQuality.bitrate
    }

    override fun hashCode(): Int {
        return 31 * videoQuality.height.hashCode() + videoQuality.bitrate.hashCode()
    }
}
