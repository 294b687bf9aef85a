/*
 * Default rights checks for a program on a channel, combining channel right lists, the channel
 * manager's current channel, recordings and the blackout state inherited from BlackoutCheckable.
 * Channel ids are matched case-insensitively throughout. canWatchRecordingOrLinear ties the other
 * checks together: for each non-NPVR box it first tries live playback through hasLiveRights and
 * the linear blackout, then a stored recording through hasRecordingRights.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.data.recording.RecordingList
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import java.util.Date

interface RightsCheckable : BlackoutCheckable {

    val programId: String?
    val channelId: String?
    val startTime: Date?
    val endTime: Date?

    fun hasLiveRights(channelRights: List<ChannelRight>?, includeUpsellable: Boolean = false) : Boolean {
        // The upsell check runs before the null check, so a null rights list can still give true
        // when upselling is allowed.
        if (includeUpsellable) {
            if (TVChannelManager.getCurrentChannel(channelId)?.upsellPossible == true) return true
        }

        channelRights ?: return false

        val channelId = channelId
        return channelRights.any {  channelRight ->
            channelRight.id?.equals(channelId, true) == true &&
                    (channelRight.hasLinearRight || channelRight.hasDvbcRight)
        }
    }

    fun hasReplayRights(channelRights: List<ChannelRight>?): Boolean {
        // A missing channel id or start time means no replay.
        val channelId = channelId ?: return false
        val startTime = startTime ?: return false
        val now = DateUtil.currentTimeMillis()

        channelRights?.forEach { channelRight ->
            if (channelRight.id?.equals(channelId, true) != true) return@forEach

            channelRight.rights?.forEach { right ->
                if (!right.equals(PlayRight.REPLAY.value, true)) return@forEach

                // A REPLAY right on a channel the manager doesn't return never counts.
                val tvChannel = TVChannelManager.getCurrentChannel(channelId)
                if (tvChannel != null) {
                    // replayHours is turned into milliseconds: 24 hours puts the threshold
                    // 86,400,000 ms before now, and only a program that started after that point
                    // is replayable.
                    val threshold = now - (tvChannel.replayHours * (60 * 60000L))
                    if (threshold < startTime.time) return true
                }
            }
        }

        return false
    }

    fun hasRecordingRights(device: STB?, rights: List<ChannelRight>?, recording: Recording?): Boolean {
        if (rights == null) return false
        // Planned recordings are not yet playable.
        if (recording == null || recording.isPlanned) return false

        // A recording stored on the given box is playable with no rights or blackout checks.
        if (device != null && recording.device.equals(device.id, true)) return true

        // Otherwise the recording must be on the NPVR box, that box must not be blacked out and
        // the channel must carry an NPVR right; a null device is checked against the general NPVR
        // blackout, a given box against the STB one.
        if (STBManager.npvrstb?.let { npvrstb -> npvrstb.id.equals(recording.device, true) } == true) {
            if (if (device == null) isNpvrBlackout else isStbNpvrBlackout) return false
        } else return false

        val channelId = channelId
        return rights.any { channelRight ->
            channelRight.id?.equals(channelId, true) == true && channelRight.hasNpvrRight
        }
    }

    fun canWatchRecordingOrLinear(thisDevice: Boolean, channelRights: List<ChannelRightHolder>?, recordings: RecordingList?): Boolean {
        channelRights ?: return false

        val programId = programId
        val channelId = channelId
        // Only the first recording matching both program and channel is used; without both ids no
        // recording is looked up.
        val recording = if (programId != null && channelId != null) recordings?.recordings?.find { recording ->

            programId.equals(recording.program, true) &&
                    channelId.equals(recording.channel, true)

        } else null

        val now = DateUtil.currentTimeMillis()
        channelRights.forEach { holder ->
            val isNpvrBox = holder.box?.isNpvr ?: false

            // NPVR boxes are skipped entirely
            if (isNpvrBox) return@forEach

            val startTime = startTime
            val endTime = endTime

            // Live playback needs the program airing now, inclusive at both ends, plus live rights
            // and no linear blackout for this box.
            if (startTime != null && endTime != null &&
                !isLinearBlackout(holder.box) &&
                hasLiveRights(holder.channelRights) &&
                (startTime.time <= now && endTime.time >= now)) {

                // With thisDevice set, only a box that is this device can grant access; otherwise
                // the first box that qualifies is enough.
                if (thisDevice) {
                    if (DeviceUtil.isThisDevice(holder.box)) return true
                } else {
                    return true
                }
            }

            if (hasRecordingRights(holder.box, holder.channelRights, recording)) {
                if (thisDevice) {
                    if (DeviceUtil.isThisDevice(holder.box)) return true
                } else {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A null box falls back to the library's platform, and a missing blackout list means no
     * blackout.
     */
    fun isLinearBlackout(box: STB?): Boolean =
            blackoutsList?.isLinearBlackout(box?.platform ?: LibrarySettings.platform) ?: false

    fun isReplayBlackout(box: STB?): Boolean =
            blackoutsList?.isReplayBlackout(box?.platform ?: LibrarySettings.platform) ?: false
}
