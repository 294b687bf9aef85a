/*
 * Chooses the subtitle, audio and video track a player should start with, from the player's track
 * lists plus saved user choices or global bitrate settings. Audio lookups first collapse tracks
 * into one per language-and-channel group, then match by display language; subtitles try the track
 * id before the language; video matches an exact height or, for start-up, the bitrate closest to a
 * display-dependent target.
 */
package com.brarono.andrometv.player.surface.base

import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.ui.display.DisplaySize
import com.brarono.tv.util.log.Log
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs

object PlayerUtil {

    private val TAG = PlayerUtil::class.java.simpleName

    /**
     * Key is display language plus channel count, so "EN" and "en" at 2 channels share a group;
     * the higher bitrate wins, equal bitrates let the later track replace the earlier, and any
     * exception while building a key drops that track.
     */
    private fun groupAudioTracks(audioTracks: List<AudioTrackInterface>): HashMap<String, AudioTrackInterface> {
        val groupAudioTracksResult = HashMap<String, AudioTrackInterface>()
        for (ati in audioTracks) {
            try {
                val key = "${Locale(ati.language).displayLanguage ?: ""} ${ati.audioChannels}"
                if (groupAudioTracksResult.containsKey(key)) {
                    val atiItem = groupAudioTracksResult[key]
                    atiItem?.let {
                        if (it.bitrate > ati.bitrate) {
                            return@let
                        }
                        groupAudioTracksResult[key] = ati
                    }
                } else {
                    groupAudioTracksResult[key] = ati
                }
            }catch (e: Exception){
                //we could not parse locale, skip
            }
        }

        return groupAudioTracksResult
    }

    fun getSubtitleTrack(language: String?, trackId: String?, playerSubtitleTracks: List<SubtitleInterface>?): com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface? {
        var result: com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface? = null
        // An id match wins before the language check, even when the language is "none".
        playerSubtitleTracks
                ?.firstOrNull { trackId != null && it.id == trackId }
                ?.let { return it }
        language?.let {
            if (it.lowercase(Locale.ROOT) == "none") {
                return result
            }
            playerSubtitleTracks?.let {
                // Display names are compared, so codes differing only in case match; tracks with
                // no language never match, and the first match in list order is taken.
                result = it.find { stt ->
                    stt.language?.let { lng -> Locale(lng).displayLanguage == Locale(language).displayLanguage }
                            ?: false
                }
            }
        }
        return result
    }

    fun getAudioTrack(language: String?, audioChannels: Int?, playerAudioTracks: List<AudioTrackInterface>?): AudioTrackInterface? {
        val selectedLanguage = language?.lowercase(Locale.ROOT)
        if (selectedLanguage == "none") {
            return null
        }
        // Returns the first grouped track, which follows HashMap iteration order rather than input
        // order.
        if (language == null) {
            playerAudioTracks?.let {
                groupAudioTracks(it).forEach { (_, u) ->
                    return u
                }
            }
        }

        var result: AudioTrackInterface? = null
        playerAudioTracks?.let {
            // An exact channel match returns at once; otherwise the last same-language track seen
            // is kept, so asking for 8 channels among English 2- and 6-channel tracks yields one
            // of those.
            groupAudioTracks(it).forEach { (_, u) ->
                if (Locale(u.language).displayLanguage == Locale(language).displayLanguage) {
                    if (u.audioChannels == audioChannels) {
                        return u
                    }
                    result = u
                }
            }
        }

        return result
    }

    fun getVideoQuality(height: Int?, playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface? {
        height?.let {
            playerVideoQualities?.let { pvq ->
                pvq.forEach {
                    if (it.height == height) {
                        return it
                    }
                }
            }
        }
        return null
    }

    fun getUserPreferredQuality(playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface? {
        return getVideoQuality(UserPreferences.previousVideoQuality, playerVideoQualities)
    }

    fun getInitialQuality(playerVideoQualities: List<VideoQualityInterface>?): VideoQualityInterface? {

        var initialBitrate = GlobalSettingsManager.playerInitialBitrate4K
        val ds = DisplaySize.create()
        ds?.let {
            // Displays below 4K use the regular initial bitrate
            if (ds.height <= 1080 || ds.width <= 1920) {
                initialBitrate = GlobalSettingsManager.playerInitialBitrate
            }
        }
        var result: VideoQualityInterface? = null
        playerVideoQualities?.let { videoQualities ->

            result = videoQualities.minByOrNull { videoQualityInterface ->
                val trackIndex = videoQualityInterface.trackIndex
                val bitrate = videoQualityInterface.bitrate

                Log.d(TAG, "Video track index: $trackIndex, bitrate: $bitrate")

                abs(bitrate - initialBitrate)
            }
        }

        return result
    }
}
