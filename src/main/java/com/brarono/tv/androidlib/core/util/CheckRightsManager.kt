/*
 * Decides playback rights for replays and recordings. `hasReplayPlaybackRights` scans channel
 * right holders for this device and fills a result with either the replay flag or translated error
 * texts, depending on blackout and replay rights. `checkRecordingRights` answers recordings stored
 * on the given box from the DVB-C blackout alone. For recordings on the NPVR box, it looks for an
 * "NPVR" right on the recording's channel and then applies the matching NPVR blackout.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.PlaybackRightsResults

object CheckRightsManager {

    fun hasReplayPlaybackRights(
        scheduledTVShow: ScheduleTVShow?,
        channelRightHolders: ArrayList<ChannelRightHolder>?
    ): PlaybackRightsResults {
        // A missing show or holder list yields generic error texts without setting the replay
        // flag.
        if (scheduledTVShow == null || channelRightHolders == null) {
            return PlaybackRightsResults().apply {
                errorTitle = TranslationManager.getTranslation("error_title")
                errorMessage = TranslationManager.getTranslation("error_streaming")
            }
        }
        val playbackRightsResults = PlaybackRightsResults()
        // Every holder for this device writes into the same result: the flag stays true once set,
        // and error texts come from the last failing match. With no match, the result stays as
        // constructed.
        for (channelRightHolder in channelRightHolders) {
            if (DeviceUtil.isThisDevice(channelRightHolder.box)) {
                // Blackout is checked before replay rights, so a blacked-out show reports the
                // blackout texts even when rights exist.
                if (!scheduledTVShow.isReplayBlackout(channelRightHolder.box)) {
                    if (scheduledTVShow.hasReplayRights(channelRightHolder.channelRights)) {
                        playbackRightsResults.hasReplayPlaybackRights = true
                    } else {
                        playbackRightsResults.errorTitle = TranslationManager.getError(
                                "android_tv_popup_not_replayable_channel_title",
                                "error_title"
                            )
                        playbackRightsResults.errorMessage = TranslationManager.getError(
                                "android_tv_popup_not_replayable_channel_body",
                                "error_streaming"
                            )
                    }
                } else {
                    playbackRightsResults.errorTitle = TranslationManager.getError(
                            "android_tv_popup_not_replayable_blackout_title",
                            "error_title"
                        )
                    playbackRightsResults.errorMessage = TranslationManager.getError(
                            "android_tv_popup_not_replayable_blackout_body",
                            "error_streaming"
                        )
                }
            }
        }
        return playbackRightsResults
    }

    fun checkRecordingRights(
        stb: STB?,
        rightList: List<ChannelRight>?,
        recordingsBroadcast: TVShowBroadcast?,
        mRecording: Recording?
    ): Boolean {
        // A null right list returns false, even before the local-box shortcut below.
        if (rightList == null) return false
        var hasRights = false
        val channelId =
            if (recordingsBroadcast != null) recordingsBroadcast.channel else mRecording?.channel
        val npvrstb = STBManager.npvrstb

        // This applies only when a box is given and its id differs from the NPVR box id, including
        // when there is no NPVR box.
        if (npvrstb?.id != stb?.id && stb != null) {
            val recordingDevice = mRecording?.device
            // Recording stored on this box: only a DVB-C blackout blocks it
            if (mRecording != null && recordingDevice?.equals(stb.id, true) == true) {
                // With a null broadcast, `null != true` is true, so the recording counts as
                // playable.
                return recordingsBroadcast?.isStbDvbcBlackout != true
            }
        }

        // Device ids are compared case-insensitively; recordings on any other device skip to the
        // final return.
        if (npvrstb != null && npvrstb.id.equals(
                mRecording?.device,
                true
            )
        ) {
            for (myRight in rightList) {
                // A null `channelId` never matches, because `equals(null, true)` is false.
                if (myRight.id != null && myRight.id.equals(
                        channelId,
                        true
                    )
                ) { // find right for current channel...
                    // An entry with null rights is skipped via `continue`.
                    for (right in myRight.rights ?: continue) {
                        // The NPVR right counts only for an existing recording that is no longer
                        // planned.
                        if (right.equals("NPVR", true) && mRecording != null && !mRecording.isPlanned) {
                            hasRights = true
                        }
                    }
                }
            }

            // With no box given, the general NPVR blackout applies; otherwise the STB-specific one
            // does. A missing broadcast means no blackout.
            val blackout = when (stb) {
                null -> recordingsBroadcast?.isNpvrBlackout ?: false
                else -> recordingsBroadcast?.isStbNpvrBlackout ?: false
            }

            return hasRights && !blackout
        }

        // `hasRights` is set only inside the NPVR branch, so this path returns false.
        return hasRights
    }
}
