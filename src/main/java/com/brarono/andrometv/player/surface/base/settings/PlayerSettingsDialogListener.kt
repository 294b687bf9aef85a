package com.brarono.andrometv.player.surface.base.settings

import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface

/**
 * Receives the picks of the player settings dialog and supplies the tracks currently in use.
 * Audio and subtitle tracks stay untyped (see PlayerSettingsDialogFragment); null means none.
 */
interface PlayerSettingsDialogListener {
    fun getAudioTrack(): Any?
    fun getSubtitleTrack(): Any?
    fun getVideoQualityTrack(): VideoQualityInterface?

    fun onAudioTrackSelected(audioTrack: Any?)
    fun onSubtitleTrackSelected(subtitleTrack: Any?)

    /**
     * A null quality means automatic quality.
     */
    fun onQualitySelected(quality: VideoQualityInterface?)
}
